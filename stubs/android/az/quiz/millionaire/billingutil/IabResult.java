/* Stand-in for the in-app billing helper (Google Play billing is not rebuilt): setup succeeds, the
 * inventory holds no price and no purchase but those a test adds, and every purchase flow fails,
 * so nothing is paid. */
package az.quiz.millionaire.billingutil;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
