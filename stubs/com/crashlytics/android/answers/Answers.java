/*
 * Stand-in for the crash reporting SDK's answers kit.
 */
package com.crashlytics.android.answers;

public class Answers {
}
