/*
 * Inflates one item_ccm_account row per Accounts entry and shows its name. The click handler set
 * in onBindViewHolder reports the bound account to the AccountsFilterListener, then dismisses the
 * PopupWindow passed in. The list, listener and popup are kept as given, not copied.
 */
package com.selbevan.doctor.dashboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.doctor.dashboard.callback.AccountsFilterListener;
import com.selbevan.doctor.dashboard.model.Accounts;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;

/**
 * The accounts of the CCM dashboard's account popup; a tap picks the account and closes the
 * popup.
 */
public class AccountsListAdapter extends RecyclerView.Adapter<AccountsListAdapter.AccountHolder> {

    private final Context context;
    private final ArrayList<Accounts> accounts;
    private final AccountsFilterListener listener;
    private final PopupWindow popup;

    public AccountsListAdapter(Context context, ArrayList<Accounts> accounts, AccountsFilterListener listener,
                               PopupWindow popup) {
        this.context = context;
        this.accounts = accounts;
        this.listener = listener;
        this.popup = popup;
    }

    @Override
    public AccountHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AccountHolder(LayoutInflater.from(context).inflate(R.layout.item_ccm_account, parent, false));
    }

    @Override
    public void onBindViewHolder(AccountHolder holder, int position) {
        Accounts account = accounts.get(position);
        holder.name.setText(account.getName());
        holder.itemView.setOnClickListener(v -> {
            // The listener hears the choice before the popup closes; both must be non-null, since
            // neither is checked.
            listener.accountSelected(account);
            popup.dismiss();
        });
    }

    @Override
    public int getItemCount() {
        // A null list reads as empty, so no row is ever bound from it.
        return accounts == null ? 0 : accounts.size();
    }

    static class AccountHolder extends RecyclerView.ViewHolder {
        final TextView name;

        AccountHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_account_name);
        }
    }
}
