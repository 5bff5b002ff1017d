/*
 * Carries two public string fields, an error and a code, with no behaviour.
 */
package server.model.json;

public class PaymentRequest {
    public String error;
    public String code;

}
