/*
 * Stand-in for the crash reporting SDK's answers kit.
 */
package com.a.a.a;

public class a_2 {
}
