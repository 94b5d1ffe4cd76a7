/*
 * Single-method callback receiving a successful result as an untyped Object.
 */
package com.obvolio.company.project.api;

public interface HttpsCallback {
    void success(Object object);
}
