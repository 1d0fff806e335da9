/*
 * Every public method passes its arguments to the private ShowDialog, which builds an AlertDialog
 * in one of three forms: a plain message, a tap-to-pick list or a multi-choice list. An edit field
 * can be added above the content. Results reach the caller through the listeners passed in and
 * through two static fields. input holds the edit field of the last edit dialog, and CheckedItems
 * holds the indices ticked in the last multi-choice list.
 */
package dralara.SoFHiE.toGo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class cls_Dialog {

    /**
     * These values choose the buttons: OK only, OK and Cancel, or Yes and No.
     */
    public static final int MessageBoxType_okOnly = 1;
    public static final int MessageBoxType_okCancel = 2;
    public static final int MessageBoxType_YesNo = 3;

    /**
     * Replaced by each edit dialog. The listener reads the typed text from here.
     */
    public static EditText input;
    /**
     * Each list dialog replaces it with a new empty list. Only the multi-choice form adds and
     * removes indices.
     */
    public static List<Integer> CheckedItems;

    public static void ShowMessageDialog(Context context, String message) {
        ShowDialog(context, "", message, MessageBoxType_okOnly, new String[0], false, null, null,false,"",false);
    }

    public static void ShowMessageDialog(Context context, String message, int MessageBoxType, DialogInterface.OnClickListener DialogListener) {
        ShowDialog(context, "", message, MessageBoxType, new String[0], false, DialogListener, null,false,"",false);
    }

    public static void ShowListDialog(Context context, String title, String message, String[] Items, boolean Checked, DialogInterface.OnClickListener MultiChoiceListener) {
        // When Checked is true, the listener handles the OK and Cancel buttons, and the ticks
        // collect in CheckedItems. When it is false, the listener gets the tapped item's index,
        // and no buttons are added.
        if (Checked) {
            ShowDialog(context, title, message, MessageBoxType_okCancel, Items, Checked, MultiChoiceListener, null,false,"",false);
        } else {
            ShowDialog(context, title, message, MessageBoxType_okOnly, Items, Checked, null, MultiChoiceListener,false,"",false);
        }
    }

    /**
     * sEditText is the starting text of the field. bPassword masks what is
     * typed.
     */
    public static void ShowEditDialog(Context context, String message, String sEditText, Boolean bPassword,DialogInterface.OnClickListener DialogListener) {
        // The same listener gets both OK and Cancel, told apart by its which argument.
        ShowDialog(context, "", message, MessageBoxType_okCancel, new String[0], false, DialogListener, null,true,sEditText,bPassword);
    }

    public static void ShowDateDialog(
            Context context,
            String Title,DatePickerDialog.OnDateSetListener datePickerListener) {

        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR);
        // Calendar months start at 0, as DatePickerDialog expects, so the picker opens on today's
        // date.
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dlg = new DatePickerDialog(context,datePickerListener,y,m,d);
        dlg.setTitle(Title);
        dlg.show();
    }

    private static void ShowDialog( Context context,
                                    String title,
                                    String message,
                                    int typeOfMessageBox,
                                    String[] items,
                                    boolean checked,
                                    DialogInterface.OnClickListener MessageBoxListener,
                                    DialogInterface.OnClickListener SelectionListener,
                                    boolean bEdit,
                                    String sEditText,
                                    boolean bPassword) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        //Fenster mit EditElement erzeugen
        if (bEdit) {
            input = new EditText(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            input.setLayoutParams(lp);
            if (bPassword) {
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            input.setText(sEditText);
            builder.setView(input);
        }

        // The message is set only in the form without items. In the list forms only the title is
        // shown.
        if ((items.length > 0) && (!checked)) {
            CheckedItems = new ArrayList<Integer>();
            builder.setTitle(title);
            builder.setItems(items, SelectionListener);
        } else if ((items.length > 0) && checked) {
            CheckedItems = new ArrayList<Integer>();
            builder.setTitle(title);
            builder.setMultiChoiceItems(
                    items,
                    null, //keine vorausgewählten Werte
                    new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            // A tick adds the index. An untick removes the entries equal to it.
                            // remove(n) takes n as a position here, not as a value.
                            if (isChecked) {
                                CheckedItems.add(which);
                            } else if (CheckedItems.contains(which)) {
                                for (int n = 0; n < CheckedItems.size(); n++) {
                                    if (CheckedItems.get(n) == which) {
                                        CheckedItems.remove(n);
                                    }
                                }
                            }
                        }
                    }
            );
        } else { //wenn keine Auswahl vorliegt, Titel und Nachricht anzeigen
            builder.setTitle(title);
            builder.setMessage(message);
        }
        // Buttons are added only for a plain message or a multi-choice list. The tap-to-pick list
        // closes when an item is tapped.
        if ((items.length == 0) || checked) {
            // Any type value other than the three constants adds no buttons.
            switch (typeOfMessageBox) {
                case MessageBoxType_okOnly:
                    builder.setPositiveButton(context.getResources().getString(R.string.Dialog_ok), MessageBoxListener);
                    break;
                case MessageBoxType_okCancel:
                    builder.setPositiveButton(context.getResources().getString(R.string.Dialog_ok), MessageBoxListener);
                    builder.setNegativeButton(context.getResources().getString(R.string.Dialog_cancel), MessageBoxListener);
                    break;
                case MessageBoxType_YesNo:
                    builder.setPositiveButton(context.getResources().getString(R.string.Dialog_ja), MessageBoxListener);
                    builder.setNegativeButton(context.getResources().getString(R.string.Dialog_nein), MessageBoxListener);
                    break;
            }
        }

        Dialog d = builder.create();
        // The soft keyboard is asked to show for every dialog, not only those with an edit field.
        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        d.show();
    }
}
