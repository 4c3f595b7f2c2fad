/* Stand-in for ActionBar-PullToRefresh (not served by Maven Central): sets a PullToRefreshLayout up. */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public final class ActionBarPullToRefresh {

    private ActionBarPullToRefresh() {
    }

    public static SetupWizard from(Activity activity) {
        // The activity is ignored in this stub, while the library uses it to add its header view
        // to the activity's window.
        return new SetupWizard();
    }

    public static final class SetupWizard {
        private OnRefreshListener listener;
        private boolean allChildrenPullable;

        public SetupWizard allChildrenArePullable() {
            allChildrenPullable = true;
            return this;
        }

        public SetupWizard listener(OnRefreshListener l) {
            listener = l;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            layout.setup(listener, allChildrenPullable);
        }
    }
}
