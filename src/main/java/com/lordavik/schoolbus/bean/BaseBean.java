/*
 * Empty base type whose only job is to make each subclass Serializable through inheritance.
 */
package com.lordavik.schoolbus.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
