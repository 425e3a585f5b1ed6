/*
 * Builds the phone-contacts tab of the party invite picker. onCreateView first loads and sorts the
 * address book and derives the side-bar letters. It then marks contacts whose numbers were passed
 * in as already added, and finally wires the list, side bar and search button, each step reading
 * what the one before it built. Selection state is shared with AdapterFriend and the other tabs
 * through PartyAddAvt's static lists. The search button sends the current selection to
 * PhoneAddrSearchAvt, and selected() applies a number chosen there under the same FRIEND_COUNT cap
 * the adapter uses.
 */
package com.brasavia.closer.module.party_2.avt.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.party_2.presenter.PhoneAddrBookPresenter;
import com.brasavia.closer.views.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * @DESCRIPTION 常用联系人
 */
public class FragmentContact extends Fragment implements View.OnClickListener {
    private View view;
    private AdapterFriend adapter;
    private ListView lvFriends;
    private List<PhoneAddrBookEntity> friendList;
    private List<Character> charList;
    /**
     * Comma-separated phone numbers from the second constructor; they live only in this field and
     * stay null with the no-argument constructor.
     */
    private String mPhoneNumbers;
    private ImageView mIvSearch;

    public FragmentContact() {
    }

    public FragmentContact(String phoneNumbers) {
        mPhoneNumbers = phoneNumbers;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.md_party_fragment_contacts, null);
        initData();
        initSelectedPhoneNumbers();
        initView();
        initAdapter();
        return view;
    }

    private void initData() {
        charList = new ArrayList<>();
        friendList = new PhoneAddrBookPresenter().getPhondAddrBookList();

        // Sorting uses PhoneAddrBookEntity's natural order, and both the letter list below and the
        // adapter's headers assume it keeps equal first letters together.
        Collections.sort(friendList);
        if (friendList.size() > 0) {
            char tempChar = '@';
            for (PhoneAddrBookEntity one : friendList) {
                // A letter is added each time it differs from the last one seen. For example,
                // sorted letters *, A, A, B give [*, A, B], and the step below turns that into [A,
                // B, *].
                if (tempChar != one.getFirstLetter().charAt(0)) {
                    tempChar = one.getFirstLetter().charAt(0);
                    charList.add(tempChar);
                }
            }

            // '*' 分组移到最后
            if (charList.get(0) == '*') {
                charList.add(charList.remove(0));
            }
        }
    }

    private void initSelectedPhoneNumbers() {
        // Cleared first so entries left by an earlier visit do not count against the cap.
        PartyAddAvt.addedPhoneList.clear();
        if (mPhoneNumbers != null && !"".equals(mPhoneNumbers)) {
            // Each number is matched to the first contact with an equal number. Numbers not in the
            // address book are dropped, and a number repeated in the string adds its contact
            // twice.
            String[] arr = mPhoneNumbers.split(",");
            for (String one : arr) {
                for (PhoneAddrBookEntity addrBookEntity : friendList) {
                    if (one.equals(addrBookEntity.getPhoneNumber())) {
                        PartyAddAvt.addedPhoneList.add(addrBookEntity);
                        break;
                    }
                }
            }
        }
        // Runs after the added list changes so the top-right button reflects the new count.
        PartyAddAvt.resetTopRightBtn();
    }

    private void initView() {
        lvFriends = (ListView) view.findViewById(R.id.md_contact_list);
        mIvSearch = (ImageView) view.findViewById(R.id.iv_search);
        // The adapter is created here, before initAdapter attaches it, because the side bar below
        // needs it as its SectionIndexer.
        adapter = new AdapterFriend(getActivity(), friendList);
        View letter = LayoutInflater.from(getActivity()).inflate(R.layout.list_position, null);
        TextView mDialogText = (TextView) letter.findViewById(R.id.catalog_letter_value);
        // The letter overlay starts hidden and is handed to the side bar to show while it is
        // touched.
        letter.setVisibility(View.INVISIBLE);

        SideBar sidbar = (SideBar) view.findViewById(R.id.md_contact_sidebar);
        sidbar.setListView(lvFriends);
        sidbar.setSectionIndexter(adapter);
        sidbar.setCharList(charList);
        sidbar.setTextView(mDialogText, letter);

        mIvSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // Keyed by phone number and built only from selectedPhoneList, so contacts that
                // were already added are not passed to the search screen.
                HashMap<String, Boolean> selectedMap = new HashMap<>();
                for (PhoneAddrBookEntity phoneAddrBookEntity : PartyAddAvt.selectedPhoneList) {
                    selectedMap.put(phoneAddrBookEntity.getPhoneNumber(), true);
                }
                Intent intent = new Intent(getActivity(), PhoneAddrSearchAvt.class);
                intent.putExtra("contain_phone", selectedMap);
                // 跳到搜索界面
                getActivity().startActivityForResult(intent, PartyAddAvt.REQUEST_FOR_PHONE_SEARCH);
                break;
        }
    }

    /**
     * 选中指定手机号并滚动到该位置
     */
    public void selected(String phoneNumber) {
        // Same cap as AdapterFriend.onItemClicked: once added plus selected reaches FRIEND_COUNT,
        // no number is selected and a toast is shown.
        int count = PartyAddAvt.addedOnceList.size() + PartyAddAvt.selectedPhoneList.size();
        if (count < PartyAddAvt.FRIEND_COUNT) {
            for (int i = 0; i < friendList.size(); i++) {
                PhoneAddrBookEntity one = friendList.get(i);
                if (phoneNumber.equals(one.getPhoneNumber())) {
                    PartyAddAvt.selectedPhoneList.add(one);
                    adapter.notifyDataSetChanged();
                    PartyAddAvt.resetTopRightBtn();
                    // Scrolls to the first contact with that number; the loop stops there, so
                    // later duplicates are not touched.
                    lvFriends.setSelection(i);
                    break;
                }
            }
        } else {
            Toast.makeText(getActivity(), "已达到人数上限", Toast.LENGTH_SHORT).show();
        }
    }

    private void initAdapter() {
        lvFriends.setAdapter(adapter);
        lvFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The tapped row is the tagged view from AdapterFriend.initView, which
                // onItemClicked needs for its holder cast.
                adapter.onItemClicked(view, position);
            }
        });
    }

    /**
     * 刷新
     */
    public void fleshUI() {
        // Redraws rows from the shared static lists after they were changed elsewhere, such as by
        // a search result.
        adapter.notifyDataSetChanged();
    }
}
