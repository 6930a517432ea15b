// Stand-in for the User Messaging Platform's ConsentForm: its dismissal listener.
package unnamed;

public interface ConsentDialog {
    interface DismissListener {
        void onConsentFormDismissed(ConsentError error);
    }
}
