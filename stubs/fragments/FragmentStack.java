// Stand-in for androidx's FragmentManager (not served): fragments by tag, and the transactions
// committed to it, which run when executePendingTransactions is called.
package fragments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentStack {
    final HostActivity host;
    final ArrayList<FragmentTransactionRecord> pending = new ArrayList<>();
    public final HashMap<String, biometric.AuthFragment> added = new HashMap<>();
    /** Set after the host saved its state, cleared when it resumes. */
    public boolean stateSaved;

    public FragmentStack(HostActivity host) {
        this.host = host;
    }

    public boolean isStateSaved() {
        return stateSaved;
    }

    public biometric.AuthFragment findFragmentByTag(String tag) {
        return added.get(tag);
    }

    /** Adds and attaches the fragments of every committed transaction, in commit order. */
    public void executePendingTransactions(boolean allowStateLoss) {
        for (FragmentTransactionRecord record : pending) {
            for (Map.Entry<String, biometric.AuthFragment> op : record.ops.entrySet()) {
                added.put(op.getKey(), op.getValue());
                op.getValue().attach(host);
            }
        }
        pending.clear();
    }

    /** Transactions are never postponed here, so there is nothing to force. */
    public void forcePostponedTransactions() {
    }

    /** None of the fragments here has an options menu, so no item is handled. */
    public boolean dispatchOptionsItemSelected() {
        return false;
    }
}
