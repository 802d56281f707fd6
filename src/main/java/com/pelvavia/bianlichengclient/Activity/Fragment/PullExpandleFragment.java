/*
 * Shows a pull-to-refresh expandable list filled with fixed rows: five groups of five children,
 * each inflated from a fixed layout with no data behind it. A pull to refresh completes at once
 * without loading anything. All of the list setup happens in setContentView, and the other
 * lifecycle hooks are empty.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.pelvavia.bianlichengclient.Activity.View.PullToRefreshExpandableListView;
import com.pelvavia.bianlichengclient.R;

public class PullExpandleFragment extends BaseFragment{

  @Override
  public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view =  inflater.inflate(R.layout.test_extba, null);
    final PullToRefreshExpandableListView ex = (PullToRefreshExpandableListView) view.findViewById(R.id.pexpan);
    MyAdapter adapter = new MyAdapter();
    ex.setAdapter(adapter);
    // A null indicator removes the group expand marker.
    ex.setGroupIndicator(null);
    ex.setOnRefreshListener(new PullToRefreshExpandableListView.OnRefreshListener() {
      
      @Override
      public void onRefresh() {
        ex.onRefreshComplete();
      }
    });
    return view;
  }
  
  @Override
  public void initLayout(View view) {
    
  }

  @Override
  public void initListener() {
    
  }

  @Override
  public void loadMethod() {
    
  }
  /**
   * Items carry no data: getGroup and getChild return null and every id is 0, so the rows only
   * show their layouts.
   */
  class MyAdapter extends BaseExpandableListAdapter{
    private LayoutInflater inflat = LayoutInflater.from(getActivity());
    
    @Override
    public int getGroupCount() {
      return 5;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
      return 5;
    }

    @Override
    public Object getGroup(int groupPosition) {
      return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
      return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
      return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
      return 0;
    }

    @Override
    public boolean hasStableIds() {
      return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
      // A new view is inflated on every call, and convertView is ignored.
      return inflat.inflate(R.layout.about_weicity_fragment, null);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
      return inflat.inflate(R.layout.item_confirm_food, null);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
      // Returning false makes child rows not selectable.
      return false;
    }
  }
}
