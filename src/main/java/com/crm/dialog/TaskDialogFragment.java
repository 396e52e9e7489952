/*
 * Shows a titleless dialog with four tappable rows for choosing what a new task relates to:
 * contacts, customer, business or product. onCreateView inflates the layout and registers this
 * fragment as the click listener for all four rows, so onClick tells them apart by view id. Each
 * tap opens TaskChoseAboutActivity with a "taskadd" extra naming the choice and then closes the
 * dialog. onStart fixes the dialog width once its window exists.
 */
package com.crm.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import cc.jianxin.crm.R;

import com.crm.versionupdateactivitys.TaskChoseAboutActivity;

public class TaskDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * The value goes into the arguments bundle rather than a field, so it survives the fragment
     * being recreated by the system.
     */
    static TaskDialogFragment newInstance(int num) {
        TaskDialogFragment f = new TaskDialogFragment();
        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog's content view is set, which DialogFragment does after
        // onCreateView returns; requesting a window feature later throws.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.task_chose_about, container, false);
        taskAboutContact = (LinearLayout) v.findViewById(R.id.task_about_contacts);
        taskAboutCustomer = (LinearLayout) v.findViewById(R.id.task_about_customer);
        taskAboutBusiness = (LinearLayout) v.findViewById(R.id.task_about_business);
        taskAboutProduct = (LinearLayout) v.findViewById(R.id.task_about_product);
        taskAboutContact.setOnClickListener(this);
        taskAboutCustomer.setOnClickListener(this);
        taskAboutBusiness.setOnClickListener(this);
        taskAboutProduct.setOnClickListener(this);
        return v;
    }

    LinearLayout taskAboutContact, taskAboutCustomer, taskAboutBusiness, taskAboutProduct;

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(getActivity(), TaskChoseAboutActivity.class);
        // Any id other than the first three falls to the else branch, so it yields "aboutproduct".
        if (view.getId() == R.id.task_about_contacts) {
            intent.putExtra("taskadd", "aboutcontact");
        } else if (view.getId() == R.id.task_about_customer) {
            intent.putExtra("taskadd", "aboutcustomer");
        } else if (view.getId() == R.id.task_about_business) {
            intent.putExtra("taskadd", "aboutbusiness");
        } else {
            intent.putExtra("taskadd", "aboutproduct");
        }
        startActivity(intent);
        // Dismissed after startActivity so the dialog does not remain on screen behind the opened
        // activity.
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();

        //设置dialog宽度
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The screen width just read is replaced by a fixed 400 raw pixels, not
        // density-independent units; height wraps the content.
        dm.widthPixels = 400; //设置宽度
        getDialog().getWindow().setLayout(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
