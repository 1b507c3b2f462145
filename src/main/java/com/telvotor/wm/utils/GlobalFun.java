/*
 * Declares a public class with no members.
 */
package com.telvotor.wm.utils;

public class GlobalFun {
}
