/*
 * Stand-in for the billing service (not rebuilt here). It records and prints each payment
 * request and never reports one paid.
 */
package com.solmero.hmsagent_app;

import java.util.ArrayList;
import java.util.List;

public class APIApp {
    /** The payment requests received, in order; none is ever paid. */
    public static final List<String> requests = new ArrayList<>();

    public static void doPay(String param) {
        requests.add(param);
        System.out.println("[Billing] doPay(" + param + "): not paid");
    }
}
