// Stand-in for the SwipeAwayDialog library's SwipeAwayDialogFragment: a plain framework
// android.app.DialogFragment (no swipe-to-dismiss).
package com.labo.kaji.swipeawaydialog;

import android.app.DialogFragment;

/**
 * A framework DialogFragment.
 */
public class SwipeAwayDialogFragment extends DialogFragment {
}
