/*
 * Builds and shows modal dialogs for an Activity: a purchase-consent dialog with a one-letter
 * verification question, a horizontal progress dialog, and two- and three-button alerts. Every
 * method does its work inside runOnUiThread, so callers may invoke it from any thread. Each button
 * handler posts the caller's Runnable back to the UI thread, so the callback runs after the click
 * handler has returned. All four dialogs are non-cancellable, so only a button closes them.
 */
package com.jalmelia.achievements;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalmelia.juggleforfree.R;
import com.jalmelia.ads.mX;

import java.util.Locale;
import java.util.Random;

public class DialogHelper
{
    /**
     * Shows the consent text and asks for one letter of a fixed word. I Agree is enabled only
     * while the typed letter matches, and only a match dismisses the dialog and runs onYes. Cancel
     * dismisses and runs onNo; either callback may be null.
     */
    static public void showPurchaseVerification(final Activity activity, Bundle extra, final Runnable onYes, final Runnable onNo)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The scroller wraps the vertical layout so the long consent text stays reachable
                // on small screens, and its scrollbar does not fade.
                final ScrollView scroller = new ScrollView(activity);
                final LinearLayout subLayout = new LinearLayout(activity);
                subLayout.setOrientation(LinearLayout.VERTICAL);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                subLayout.setLayoutParams(params);

                float left = 10;
                float top = 10;
                float bottom = 10;
                float right = 10;

                // Margins are held as floats and cast to whole pixel values.
                params.setMargins((int)left, (int)top, (int)right, (int)bottom);
                scroller.setLayoutParams(params);
                scroller.setScrollbarFadingEnabled(false);

                // A fresh params object is used for the three text views, so the object already
                // set on the scroller is not changed by the margins below.
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                top = 12;
                bottom = 12;
                left = 4;
                right = 4;

                // setMargins takes left, top, right, bottom in that order, so this gives 12 on the
                // sides and 4 above and below.
                params.setMargins((int)top, (int)left, (int)bottom, (int)right);

                // The message is built up in reading order, and the ads paragraph is inserted
                // second only under the condition below.
                String mesg = "Thanks for your interest in making an in-app purchase.\n\n";

                // The ad-removal paragraph appears only when this condition holds; otherwise the
                // text goes straight to the refund terms.
                if (mX.isEnabled() && !CohortStats.isActive())
                {
                    String currencyName = EngineSettings.getString("CurrencyName");

                    // A missing or empty CurrencyName setting falls back to the word "currency",
                    // so the sentence still reads.
                    if ((currencyName == null) || (currencyName.equals("") == true))
                    {
                        currencyName = "currency";
                    }

                    mesg += "Making this purchase will remove all interstitial ads but will still allow you to earn free " + currencyName + ".\n\n";
                }

                mesg += "Before you proceed to checkout where you will be able to view the price, further " +
                        "details about the purchase and decide whether or not you would like to complete the purchase, we would like " +
                        "to ensure you are aware that all in-app purchases are final and cannot be refunded.\n\n";

                mesg += "If you are a child, please get the explicit permission of your parent, guardian or other bill payer before continuing.\n\n";

                mesg += "If you are a parent, you may wish to set the PIN lock on content purchases within Google Play if you haven't already done so.\n\n";

                mesg += "If you accept these terms and conditions, please confirm your consent by answering the verification question below.\n";

                TextView textView = new TextView(activity);
                textView.setText(mesg);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setLayoutParams(params);

                TextView expirationText = new TextView(activity);
                expirationText.setText("Please remember all purchases are final and non-refundable.\n");
                expirationText.setTextColor(Color.RED);
                expirationText.setGravity(Gravity.CENTER_HORIZONTAL);
                expirationText.setLayoutParams(params);

                // A new Random is created on each call.
                Random r = new Random();

                // nextInt(8) yields 0 to 7, so letterPos ranges from 4 to 11. This is always
                // within the 13-letter word, so the substring below never goes out of range.
                final int letterPos = r.nextInt(8) + 4;
                final String word = "AUTHORISATION";

                TextView tv = new TextView(activity);
                tv.setTextColor(Color.GREEN);
                // The ordinal is always formed with "th", which is correct for every value from 4
                // to 11.
                tv.setText("Please enter the " + letterPos + "th letter of the word " + word + "\n");
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                tv.setLayoutParams(params);

                final EditText passwordField = new EditText(activity);
                passwordField.setMaxWidth(32);

                // The field accepts one character, and AllCaps upper-cases it as it is typed. The
                // comparisons also upper-case with Locale.ENGLISH, so matching does not depend on
                // the device locale.
                passwordField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1), new InputFilter.AllCaps()});

                // Example: letterPos 5 gives substring(4, 5) = "O", the fifth letter of
                // AUTHORISATION.
                final String correctPassword = word.substring(letterPos - 1, letterPos).toUpperCase(Locale.ENGLISH);
                subLayout.addView(textView);
                subLayout.addView(expirationText);
                subLayout.addView(tv);
                subLayout.addView(passwordField);
                scroller.addView(subLayout);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(false);

                builder.setTitle("In App Purchase Verification");

                builder.setCancelable(false);
                builder.setView(scroller);

                // Return the answer in the callback

                builder.setPositiveButton("I Agree", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        final String password = passwordField.getText().toString().toUpperCase(Locale.ENGLISH);

                        // Only the exact letter dismisses the dialog and runs onYes. A wrong
                        // answer clears the field, which also fires the watcher below and disables
                        // the button again.
                        if (password.equals(correctPassword))
                        {
                            dialog.dismiss();

                            if (onYes != null)
                            {
                                // onYes is posted rather than called directly, so it runs after
                                // this click handler returns.
                                activity.runOnUiThread(onYes);
                            }
                        }
                        else
                        {
                            passwordField.setText("");
                        }
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();

                        if (onNo != null)
                        {
                            activity.runOnUiThread(onNo);
                        }
                    }
                });

                final AlertDialog dialog = builder.create();

                // FLAG_FULLSCREEN is set before show(), so the status bar stays hidden while the
                // dialog is up.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

                dialog.show();

                // getButton returns a button only once the dialog has been shown. The positive
                // button starts disabled here and stays so until the watcher sees the right
                // letter.
                if (dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null)
                {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }

                dialog.setOnShowListener(new DialogInterface.OnShowListener()
                {
                    @Override
                    public void onShow(DialogInterface p1)
                    {
                        if (dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null)
                        {
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        }
                    }
                });


                // Re-evaluates after every edit, including the clearing on a wrong answer. A match
                // enables I Agree; anything else disables it.
                passwordField.addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4)
                    {
                    }

                    @Override
                    public void onTextChanged(CharSequence p1, int p2, int p3, int p4)
                    {
                    }

                    @Override
                    public void afterTextChanged(Editable p1)
                    {
                        final String password = passwordField.getText().toString().toUpperCase(Locale.ENGLISH);

                        if (password.equals(correctPassword))
                        {
                            if (dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null)
                            {
                                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                            }
                        }
                        else
                        {
                            // Every non-matching change reports the expected and the typed letter
                            // to analytics. This includes the empty text left by a deletion or a
                            // clear.
                            iXActivity.AnalyticsTrack2("IAPVerifyWrong", "A", correctPassword, "G", password);

                            if (dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null)
                            {
                                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Shows a non-cancellable horizontal progress dialog. Each of the three buttons is added only
     * when both its label and its Runnable are non-null, and clicking one posts that Runnable and
     * dismisses the dialog. With all three left out, the user has no way to close it.
     */
    static public void showProgressDialog(final Activity activity, Bundle extra,
                                          final String title, final String message,
                                          final int current, final int secondaryProgress, final int max,
                                          final String positiveButton, final String negativeButton, final String cancelButton,
                                          final Runnable onYes,
                                          final Runnable onNo,
                                          final Runnable onCancel)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Any exception while building or showing is swallowed, so a failure shows nothing
                // and runs no callback.
                try
                {
                    final ProgressDialog progressDialog = new ProgressDialog(activity);

                    // Creation of Progress Bar Dialog
                    progressDialog.setTitle(title);
                    progressDialog.setMessage(message);
                    progressDialog.setIcon(R.drawable.icon);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);

                    // Dialog Style as horizontal(for Decimal Percentage Increase)
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                    // Maximum progress
                    progressDialog.setMax(max);
                    // The maximum is raised to current when current is larger, so the bar shows
                    // full rather than clamping the progress. For example, current 120 with max
                    // 100 gives a max of 120.
                    if (current > max)
                    {
                        progressDialog.setMax(current);
                    }

                    // Closing the progress dialog on hitting OK button
                    if ((onYes != null) && (positiveButton != null))
                    {
                        progressDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButton, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Here the Runnable is posted before dismiss. Posting still defers
                                // it until this handler has returned.
                                activity.runOnUiThread(onYes);
                                dialog.dismiss();
                            }
                        });
                    }

                    if ((onNo != null) && (negativeButton != null))
                    {
                        progressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButton, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                activity.runOnUiThread(onNo);
                                dialog.dismiss();
                            }
                        });
                    }

                    if ((onCancel != null) && (cancelButton != null))
                    {
                        progressDialog.setButton(AlertDialog.BUTTON_NEUTRAL, cancelButton, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                activity.runOnUiThread(onCancel);
                                dialog.dismiss();
                            }
                        });
                    }

                    // Set progress
                    progressDialog.setProgress(current);

                    // Secondary progress is set only when it is positive; 0 or a negative value
                    // leaves the bar's default.
                    if (secondaryProgress > 0)
                    {
                        progressDialog.setSecondaryProgress(secondaryProgress);
                    }

                    // Display dialog
                    progressDialog.show();

                    // The same current value is applied again once the dialog is showing.
                    progressDialog.setProgress(current);
                }
                catch (Exception ex)
                {
                }
            }
        });
    }

    /**
     * Shows a two-button alert. The negative button is added only when its label is non-null. Each
     * button dismisses first and then posts its Runnable, which may be null.
     */
    static public void showAlertDialog(final Activity activity, final String title, final String mesg, final String okButton, final String cancelButton, final Runnable onOk, final Runnable onCancel)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setCancelable(false);

                builder.setTitle(title);
                builder.setMessage(mesg);
                builder.setIcon(R.drawable.icon);

                // Return the answer in the callback

                builder.setPositiveButton(okButton, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();

                        if (onOk != null)
                        {
                            activity.runOnUiThread(onOk);
                        }
                    }
                });

                if (cancelButton != null)
                {
                    builder.setNegativeButton(cancelButton, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.dismiss();

                            if (onCancel != null)
                            {
                                activity.runOnUiThread(onCancel);
                            }
                        }
                    });
                }

                AlertDialog dialog = builder.create();
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.show();

                // Called after show(), once the dialog's views have been created.
                AppUtils.centerDialogText(dialog);
            }
        });
    }


    /**
     * Works like showAlertDialog, with an optional neutral middle button and an optional icon. The
     * neutral and negative buttons appear only when their labels are non-null. Each button
     * dismisses and then posts its Runnable if that Runnable is non-null.
     */
    static public void showThreeButtonDialog(final Activity activity, final String title, final String mesg, final String okButton, final String middleButton, final String cancelButton, final Runnable onOk, final Runnable onMiddle, final Runnable onCancel, final boolean showIcon)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setCancelable(false);

                builder.setTitle(title);
                builder.setMessage(mesg);

                if (showIcon == true)
                {
                    builder.setIcon(R.drawable.icon);
                }

                // Return the answer in the callback

                builder.setPositiveButton(okButton, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();

                        if (onOk != null)
                        {
                            activity.runOnUiThread(onOk);
                        }
                    }
                });

                if (middleButton != null)
                {
                    builder.setNeutralButton(middleButton, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.dismiss();

                            if (onMiddle != null)
                            {
                                activity.runOnUiThread(onMiddle);
                            }
                        }
                    });
                }

                if (cancelButton != null)
                {
                    builder.setNegativeButton(cancelButton, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.dismiss();

                            if (onCancel != null)
                            {
                                activity.runOnUiThread(onCancel);
                            }
                        }
                    });
                }

                AlertDialog dialog = builder.create();
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.show();

                AppUtils.centerDialogText(dialog);
            }
        });
    }
}
