/*
 * Shows the phone address book as a list for picking party invitees, with a side bar that jumps to
 * each first letter. Picks live in the static PartyAddAvt.selectPhoneList, which the hosting
 * activity shares. Each time the view is created, that list is cleared and refilled from the
 * comma-separated phone numbers passed in. The search icon hands the current picks to a search
 * screen. selected then adds the contact chosen there, if the limit allows, and scrolls to it.
 */
package com.brasavia.closer.module.party_2.avt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.party_2.presenter.PhoneAddrBookPresenter;
import com.brasavia.closer.views.SideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentContact extends Fragment implements OnClickListener {

    private ListView lvFriends;
    private View view;
    private List<PhoneAddrBookEntity> friendList;
    private List<Character> charList;
    private ImageView mIvSearch;

    private String mPhoneNumbers;
    private AdapterFriend adapter;

    public FragmentContact() {
        super();
    }

    /**
     * The numbers go into the arguments bundle, not a field, so they survive when the framework
     * recreates the fragment through the empty constructor.
     */
    public FragmentContact(String phoneNumbers) {
        Bundle args = new Bundle();
        args.putString(PartyAddAvt.PHONE_NUMBERS, phoneNumbers);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.v2_md_juhui_fragment_contacts, null);
        if (getArguments() != null) {
            mPhoneNumbers = getArguments().getString(PartyAddAvt.PHONE_NUMBERS);
        }
        // Order matters here: the contact list must exist before numbers are matched against it,
        // and initView creates the adapter that initAdapter attaches.
        initData();
        initSelectedPhoneNumbers();
        initView();
        initAdapter();

        return view;
    }

    private void initData() {
        charList = new ArrayList<>();
        PhoneAddrBookPresenter presenter = new PhoneAddrBookPresenter();
        friendList = presenter.getPhondAddrBookList();
        // The loop below records a letter only when it differs from the previous entry's letter.
        // It yields distinct letters only if the sort keeps equal first letters together.
        Collections.sort(friendList);
        if (friendList.size() > 0) {
            // '@' is a start value, so the first entry's letter is recorded unless it is '@'
            // itself.
            char last = '@';
            for (PhoneAddrBookEntity item : friendList) {
                if (last != item.getFirstLetter().charAt(0)) {
                    last = item.getFirstLetter().charAt(0);
                    charList.add(last);
                }
            }
            // A '*' group that sorted first moves to the end; for example, letters [*, A, B]
            // become [A, B, *].
            if (charList.get(0) == '*') {
                charList.add(charList.remove(0));
            }
        }
    }

    private void initSelectedPhoneNumbers() {
        // The list is static, so it is cleared first to drop picks left from an earlier screen.
        PartyAddAvt.selectPhoneList.clear();
        if (mPhoneNumbers != null && !"".equals(mPhoneNumbers)) {
            String[] phones = mPhoneNumbers.split(",");
            for (String tem : phones) {
                for (PhoneAddrBookEntity phnBook : friendList) {
                    // Each number selects the first contact with an equal number. Numbers not in
                    // the book are skipped, and a number listed twice adds its contact twice.
                    if (tem.equals(phnBook.getPhoneNumber())) {
                        PartyAddAvt.selectPhoneList.add(phnBook);
                        break;
                    }
                }
            }
        }
        PartyAddAvt.resetTopRightBtn();
    }

    private void initView() {
        lvFriends = (ListView) view.findViewById(R.id.md_contact_list);
        mIvSearch = (ImageView) view.findViewById(R.id.iv_search);
        adapter = new AdapterFriend(getActivity(), friendList);
        final View layoutContactPosition = LayoutInflater.from(getActivity()).inflate(
                R.layout.list_position, null);
        TextView mTvSelectLetter = (TextView) layoutContactPosition
                .findViewById(R.id.catalog_letter_value);
        layoutContactPosition.setVisibility(View.INVISIBLE);
        SideBar mSbSideBar = (SideBar) view.findViewById(R.id.md_contact_sidebar);
        mSbSideBar.setListView(lvFriends);
        mSbSideBar.setSectionIndexter(adapter);
        mSbSideBar.setCharList(charList);
        mSbSideBar.setTextView(mTvSelectLetter, layoutContactPosition);
        mIvSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                Map<String, Boolean> phones = new HashMap<String, Boolean>();
                for (PhoneAddrBookEntity pa : PartyAddAvt.selectPhoneList) {
                    phones.put(pa.getPhoneNumber(), true);
                }
                Intent i = new Intent(getActivity(), PhoneAddrSearchAvt.class);
                // The picks go as a map from number to true. Starting through the activity sends
                // the result to the activity's onActivityResult with REQUEST_FOR_PHONE_SEARCH.
                i.putExtra("contain_phone", (Serializable) phones);
                getActivity().startActivityForResult(i, PartyAddAvt.REQUEST_FOR_PHONE_SEARCH);

                break;

            default:
                break;

        }
    }

    public void selected(String phone) {
        // Below FRIEND_COUNT, the first contact with that number is added, the rows redraw and the
        // list scrolls to it, and an unknown number changes nothing. At the limit, only a toast
        // saying the limit is reached appears.
        if (PartyAddAvt.getSelectedCount() < PartyAddAvt.FRIEND_COUNT) {
            for (int i = 0; i < friendList.size(); i++) {
                PhoneAddrBookEntity contact = friendList.get(i);
                String temPhone = contact.getPhoneNumber();
                if (phone.equals(temPhone)) {
                    PartyAddAvt.selectPhoneList.add(contact);
                    adapter.notifyDataSetChanged();
                    PartyAddAvt.resetTopRightBtn();
                    lvFriends.setSelection(i);
                    return;
                }
            }
        } else {
            Toast.makeText(getActivity(), "已达到人数上限", Toast.LENGTH_SHORT).show();
        }
    }

    private void initAdapter() {
        lvFriends.setAdapter(adapter);
        lvFriends.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Row taps go to the adapter, which gets the row view and its position.
                adapter.onItemClicked(itemView, position);
            }
        });
    }
}
