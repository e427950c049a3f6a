/*
 * Collects stateless probes: Date getters that sample the current time, one static printer,
 * several methods that turn a checked failure into an unchecked one and always throw, empty
 * counted loops, and wall-clock direction checks that print a message. No method reads a field or
 * another method's result, so calls are independent.
 */
package com.norvarix.plugin.ispldk10;

import java.util.Date;

public class ErrorProbe {
    /**
     * Each call allocates a new Date holding the millisecond time at the moment of the call.
     */
    public Date currentDateOne() {
        return new java.util.Date();
    }

    public Date currentDateTwo() {
        return new java.util.Date();
    }

    public Date currentDateThree() {
        return new java.util.Date();
    }

    public static void printHello(String args[]) {
        System.out.println("Hello");
    }

    /**
     * The catch turns the checked Exception into the cause of a RuntimeException, so this method
     * always throws and callers need no try block to compile.
     */
    public void throwWrappedFailureOne() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public Date currentDateFour() {
        return new java.util.Date();
    }

    public void throwWrappedFailureTwo() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void throwWrappedFailureThree() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Ten iterations with an empty body; the loop changes no state.
     */
    public void spinLoopOne() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }

    /**
     * The clock is read once here and up to twice more in the tests below, each test using its own
     * fresh reading.
     */
    public void checkTimeDirectionOne() {
        long originalTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < originalTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == originalTime) {
            System.out.println("Time stood still!");
        } else { /* System.currentTimeMillis() > originalTime */
            System.out.println("Ok, time still moving forward");
        }
    }

    public Date currentDateFive() {
        return new java.util.Date();
    }

    public void throwWrappedFailureFour() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void spinLoopTwo() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }

    public void spinLoopThree() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }

    public void checkTimeDirectionTwo() {
        long originalTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < originalTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == originalTime) {
            System.out.println("Time stood still!");
        } else { /* System.currentTimeMillis() > originalTime */
            System.out.println("Ok, time still moving forward");
        }
    }

    public void spinLoopFour() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }

    public Date currentDateSix() {
        return new java.util.Date();
    }

    /**
     * Throws on every call, the RuntimeException carrying the original Exception with message
     * Failed as its cause.
     */
    public void throwWrappedFailureFive() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public Date currentDateSeven() {
        return new java.util.Date();
    }

    /**
     * Last of the six identical wrappers; any caller must expect a RuntimeException rather than a
     * normal return.
     */
    public void throwWrappedFailureSix() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
