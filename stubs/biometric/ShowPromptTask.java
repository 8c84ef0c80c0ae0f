// Stand-in for androidx.biometric's delayed show-prompt runnable (not served).
package biometric;

public final class ShowPromptTask implements Runnable {
    private final AuthFragment fragment;

    public ShowPromptTask(AuthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showPromptForAuthentication();
    }
}
