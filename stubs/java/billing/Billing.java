// Stand-in for the payment (billing) service: no payment provider is reachable here, so the
// default service answers every payment as unpaid. Only a test (in package billing) may swap
// `service` for one that answers paid.
package billing;

import android.content.Context;

public final class Billing {

    public interface Service {
        boolean pay(String orderNo, String amount);
    }

    static Service service = new Service() {
        @Override
        public boolean pay(String orderNo, String amount) {
            return false;
        }
    };

    private Billing() {
    }

    /** Pays amount for orderNo; true only when the service reports the payment as done. */
    public static boolean pay(Context context, String orderNo, String amount) {
        return service.pay(orderNo, amount);
    }
}
