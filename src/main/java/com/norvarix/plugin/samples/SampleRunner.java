/*
 * Groups stateless methods of five kinds: fixed greetings, clock comparisons that print one of
 * three messages, empty ten-iteration loops, methods that wrap a thrown Exception in a
 * RuntimeException, and methods returning a fresh Date. None touches a field or calls another, so
 * they can be invoked in any order.
 */
package com.norvarix.plugin.samples;

import java.util.Date;

public class SampleRunner {
    public static void greetUser(String[] args) {
        System.out.println("Hello");
    }

    public void raiseFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void logTimeDirection() {
        // The first branch needs a reread below left, which happens only if the wall clock is set
        // back between calls; if left and both rereads are 500, the first test fails and the
        // second prints the still message.
        long left = System.currentTimeMillis();

        if (System.currentTimeMillis() < left) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == left) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void spinWait() {
        // Nothing runs in the body and no value escapes, so the call only spends ten loop steps.
        for (int i = 0; i < 10; i++) {
        }
    }

    public void logTimeStillness() {
        long start = System.currentTimeMillis();

        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void raiseWrapped() {
        // The checked Exception is caught at once and rethrown as the cause of an unchecked
        // RuntimeException, so every call exits by throwing.
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void yieldCycles() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public void spinBurst() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public Date timestampNow() {
        // Each call creates a new Date carrying the time of its construction.
        return new Date();
    }

    public Date currentInstant() {
        return new Date();
    }

    public void raiseChained() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void logTimeProgress() {
        long t1 = System.currentTimeMillis();

        if (System.currentTimeMillis() < t1) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == t1) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void idleCycle() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public void raiseCaused() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void busyWaitTen() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public void pauseBriefly() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public static void greetWorld(String[] args) {
        System.out.println("Hello");
    }

    public Date currentDate() {
        return new Date();
    }

    public Date dateSnapshot() {
        return new Date();
    }

    public static void greetAll(String[] args) {
        System.out.println("Hello");
    }
}
