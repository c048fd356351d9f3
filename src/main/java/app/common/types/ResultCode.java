/*
 * Three outcomes of an operation: success, fail or cancel.
 */
package app.common.types;

public enum ResultCode {
    success,
    fail,
    cancel;
}
