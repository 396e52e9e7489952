/*
 * Builds the office menu page. When the view is created, it fills an expandable list with groups
 * chosen from the stored admin flag and permission string, expands every group, and applies the
 * header colours. Child clicks are routed by entry type, either to a contacts fragment swapped
 * into the host's content111 container or to an activity. onClick holds a second routing table
 * keyed by row view IDs, which sends the task row to a different activity than the list does.
 */
package com.crm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.jianxin.crm.R;

import com.crm.adapter.LayoutItemAdapter;
import com.crm.entity.LayoutItemEntity;
import com.crm.main.newactivitys.ContactFragmentNew;
import com.crm.main.newactivitys.KnowledgeActivitiyNew;
import com.crm.main.newactivitys.LogActivityNew;
import com.crm.main.newactivitys.TaskActivityNew;
import com.crm.util.ACache;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;
import com.crm.versionupdateactivitys.ApproveActivity;
import com.crm.versionupdateactivitys.MissionListActivity;

import java.util.ArrayList;
import java.util.List;

public class OfficeIndexFragment2 extends Fragment implements View.OnClickListener{
    private Context mContext;
    private LinearLayout office_ll;
    private ImageView office_back_iv;
    private TextView office_title;
    private RelativeLayout task_topline;
    private ExpandableListView elv;
    private ACache mCache;
    private List<LayoutItemEntity> item1=new ArrayList<>();
    private List<LayoutItemEntity> item2=new ArrayList<>();
    private List<LayoutItemEntity> item3=new ArrayList<>();
    private List<LayoutItemEntity> item4=new ArrayList<>();
    /**
     * Group sources are item1 for contacts, item2 for log and task, item3 for knowledge and item4
     * for approval; list collects only the non-empty ones.
     */
    private List<List<LayoutItemEntity>> list=new ArrayList<>();
    public OfficeIndexFragment2(){

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext=getActivity();
        View officefragment=inflater.inflate(R.layout.office_fragment2,container,false);
        FindViewById(officefragment);
        return officefragment;
    }

    private void FindViewById(View officefragment) {
        office_back_iv= (ImageView) officefragment.findViewById(R.id.office_back_iv);
        office_ll= (LinearLayout) officefragment.findViewById(R.id.office_ll);
        office_title= (TextView) officefragment.findViewById(R.id.office_title);
        elv=(ExpandableListView) officefragment.findViewById(R.id.expand_listView);
        // The cache must be fetched before exchengeTitle runs further down in this method.
        mCache = ACache.get(mContext);
        // An admin value of 0 makes the entries depend on the permission string; any other value
        // shows task, approval and knowledge.
        int adm= PreferencesUtils.getInt(getActivity(), "admin");
        LayoutItemEntity txl=new LayoutItemEntity(R.drawable.office_phone,"通讯录","txl");
        LayoutItemEntity gzlog=new LayoutItemEntity(R.drawable.office_log,"工作日志","worklog");
        LayoutItemEntity approve=new LayoutItemEntity(R.drawable.send_approve,"审批","approve");
        LayoutItemEntity task=new LayoutItemEntity(R.drawable.office_task,"任务","task");
        LayoutItemEntity know=new LayoutItemEntity(R.drawable.office_knowledge,"知识库","knowledge");
        LayoutItemEntity newTask=new LayoutItemEntity(R.drawable.office_task,"新任务-调试","newTask");
        // These lists are fields that outlive a recreated view, so they are emptied first to keep
        // entries from being added twice.
        item1.clear();
        item2.clear();
        item3.clear();
        item4.clear();
        list.clear();
        item1.add(txl);
        item2.add(gzlog);

        if (adm==0){
            // Permissions are matched as substrings. For example, "task,knowledge" adds task to
            // item2 and knowledge to item3, and approval appears only if the open-source setting
            // is 1.
            String permission=PreferencesUtils.getString(getActivity(),"permission");
            if (permission.contains("knowledge")){
                item3.add(know);
            }
            if (permission.contains("task")){
                item2.add(task);
            }
            if (permission.contains("examine")){
                item4.add(approve);
            }else if (OtherStatic.getOpen_source()==1){//这里添加开源模式下控制的东西
                item4.add(approve);
            }
        }else{
            item2.add(task);
            item4.add(approve);
            item3.add(know);
        }

        // Groups are added in the order contacts, log/task, approval, knowledge, with item4 placed
        // before item3. item1 and item2 always hold one entry, so at least two groups appear.
        if (item1.size()!=0) {
            list.add(item1);
        }
        if (item2.size()!=0){
            list.add(item2);
        }
        if (item4.size()!=0){
            list.add(item4);
        }
        if (item3.size()!=0){
            list.add(item3);
        }
        // The adapter gets its own outer list, so a later list.clear() leaves its groups in place;
        // the inner item lists are still shared, though.
        List<List<LayoutItemEntity>> temp=new ArrayList<>();
        temp.addAll(list);
        final LayoutItemAdapter adapter=new LayoutItemAdapter(getActivity(),temp);
        elv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        for(int i=0; i<adapter.getGroupCount(); i++){
            elv.expandGroup(i);
        }
        exchengeTitle();
        elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                LayoutItemEntity item= (LayoutItemEntity) adapter.getChild(groupPosition,childPosition);
                if (item.getType().equals("txl")){
                    // Replaces the content111 container with the contacts fragment and adds the
                    // change to the back stack, so Back returns to this page; the host layout must
                    // contain that container.
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ContactFragmentNew KFNL =new ContactFragmentNew();
                    ft.replace(R.id.content111, KFNL);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.addToBackStack(null);
                    ft.commit();
                }
                if (item.getType().equals("worklog")){
                    Intent intent=new Intent(getActivity(),LogActivityNew.class);
                    getActivity().startActivity(intent);
                }
                if (item.getType().equals("task")){
                    // The list's task entry opens MissionListActivity, whereas the work_task_ll
                    // case in onClick opens TaskActivityNew.
                    Intent intent=new Intent(getActivity(), MissionListActivity.class);
                    getActivity().startActivity(intent);

                }
                if (item.getType().equals("knowledge")){
                    Intent intent=new Intent(getActivity(),KnowledgeActivitiyNew.class);
                    startActivity(intent);

                }
               if (item.getType().equals("approve")){
                    Intent intent=new Intent(getActivity(), ApproveActivity.class);
                    startActivity(intent);
                }

                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs.
                return false;
            }
        });
    }
    public void exchengeTitle(){
        OtherStatic.ChangeHeadColor1(mContext, mCache, office_ll, office_back_iv, office_title);
    }



    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The routing here is keyed by row view IDs; contacts, log and knowledge lead to the same
        // targets as the list entries with those types.
        switch (v.getId()){
            case R.id.contacts_ll://通讯录
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ContactFragmentNew KFNL =new ContactFragmentNew();
                ft.replace(R.id.content111, KFNL);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commit();
                break;
            case R.id.work_log_ll://工作日志
                Intent intent=new Intent(getActivity(),LogActivityNew.class);
                getActivity().startActivity(intent);
                break;
            case R.id.work_task_ll://工作任务
                Intent intent1=new Intent(getActivity(),TaskActivityNew.class);
                getActivity().startActivity(intent1);
                break;
            case R.id.knowledge_lib_ll://知识库
                Intent intent2=new Intent(getActivity(),KnowledgeActivitiyNew.class);
                startActivity(intent2);
                break;
        }
    }
}
