package cn.talraro.mokaokuaiji;

import java.util.Map;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Two seconds after the user data arrives, Home's user centre checks the account's course on a
 * thread of its own and applies it to its screen. A check still waiting when its test ends would
 * run in a later test, with that test's account, preferences and statics: each test starts with
 * the waiting ones stopped (surefire's listener).
 */
public class StopEarlierCourseChecks extends RunListener {

    @Override
    public void testStarted(Description description) {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] frames = thread.getValue();
            if (frames.length == 0 || !"sleep".equals(frames[0].getMethodName())) {
                continue;
            }
            for (StackTraceElement frame : frames) {
                if (frame.getClassName().matches(".*\\.UserCenterFragment\\$\\d+\\$\\d+")) {
                    thread.getKey().interrupt();
                }
            }
        }
    }
}
