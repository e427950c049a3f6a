/*
 * Holds independent methods that share no state and never call each other: printing a fixed
 * greeting, reading the system clock again and printing which of three outcomes was seen, running
 * an empty ten-step loop, throwing a checked Exception that is at once rewrapped in a
 * RuntimeException, and returning a new Date of the current time. Several methods have identical
 * bodies under different names.
 */
package com.norvarix.plugin.samples;

import java.util.Date;

public class SampleChecks {
    /**
     * The args parameter is ignored; the same line is printed whatever is passed.
     */
    public static void greetUser(String[] args) {
        System.out.println("Hello");
    }
    public void logTimeSequence() {
        // Each comparison calls currentTimeMillis again, so the two branches test different
        // readings. Example: start 1000, the first reread 1000 is not less, the second reread 1001
        // is not equal, and the forward message prints.
        long startTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    public void logTimeStillness() {
        long startTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    public void spinWait() {
        // The loop body is empty, so the method has no effect beyond the ten iterations.
        for (int i = 0; i < 10; i++) {
        }
    }
    public void raiseFailure() {
        // Always ends by throwing a RuntimeException whose cause is the Exception with message
        // "Failed"; callers need not declare or catch a checked exception.
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    public void logTimeMonotonic() {
        long t1 = System.currentTimeMillis();

        if (System.currentTimeMillis() < t1) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == t1) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    public Date currentDate() {
        // The Date holds the current time in milliseconds at construction; each call returns a new
        // instance.
        return new Date();
    }
    public void raiseUnchecked() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    public static void greetWorld(String[] args) {
        System.out.println("Hello");
    }

    public Date timestampNow() {
        return new Date();
    }

    public void raiseWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Date dateSnapshot() {
        return new Date();
    }

    public void raiseNested() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void greetAll(String[] args) {
        System.out.println("Hello");
    }
    public Date currentInstant() {
        return new Date();
    }
    public Date clockValue() {
        return new Date();
    }
    public void raiseCause() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    public void logTimeReversal() {
        long a = System.currentTimeMillis();

        if (System.currentTimeMillis() < a) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == a) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    public void pauseBriefly() {
        for (int i = 0; i < 10; i++) {
        }
    }
    public static void greetGuest(String[] args) {
        System.out.println("Hello");
    }
}
