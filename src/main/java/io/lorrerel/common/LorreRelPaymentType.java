package io.lorrerel.common;

/** The payment a purchase went through; its lower-case name is the server's paymentId. */
public enum LorreRelPaymentType {
    /**
     * Renaming a constant changes the paymentId the server receives.
     */
    GOOGLE, ONE, HUAWEI, MYCARD, NOWGG
}
