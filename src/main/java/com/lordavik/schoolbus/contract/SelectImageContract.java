/*
 * Pairs a view told of camera success or permission denial with an operator that requests camera
 * and storage access.
 */
package com.lordavik.schoolbus.contract;

public interface SelectImageContract {
    interface View {
        void onOpenCameraSuccess();

        void onCameraPermissionDenied();
    }

    interface Operator {
        void setDataView(View view);

        void onBack();

        void requestCamera();

        void requestExternalStorage();
    }
}
