/*
 * Filters a list of student results by a case-insensitive substring match on each name and hands
 * the outcome to AddToGroupActivity.setRvData. As with Android's Filter, performFiltering runs off
 * the main thread and publishResults runs on it.
 */
package com.ixdatix.hopestudent.Filter;

import android.widget.Filter;

import com.ixdatix.hopestudent.acitvity.AddToGroupActivity;
import com.ixdatix.hopestudent.bean.StudentListBean;

import java.util.ArrayList;
import java.util.List;

public class StudentListFilter extends Filter {
        List<StudentListBean.Result> bean;
        public AddToGroupActivity activity;

        /**
         * Keeps a reference to the caller's list rather than a copy, so every filter pass sees
         * later changes to that list.
         */
        public StudentListFilter(List<StudentListBean.Result> bean, AddToGroupActivity activity) {
            this.bean = bean;
            this.activity = activity;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            //If there's nothing to filter on, return the original data for your list
            if (constraint == null || constraint.length() <= 0) {
                // An empty or null constraint publishes the original list object itself, restoring
                // the full view.
                results.values = bean;
                results.count = bean.size();
            } else {
                List<StudentListBean.Result> filterBean = new ArrayList<>();
                // Both sides are upper-cased, so "ab" matches names like "Abc" and "cAB", and the
                // original order is preserved.
                String filterPattern = constraint.toString().toUpperCase();
                for (int i = 0; i < bean.size(); i++) {
                    if (bean.get(i).getName().toUpperCase().contains(filterPattern)) {
                        filterBean.add(bean.get(i));
                    }
                }
                results.count = filterBean.size();
                results.values = filterBean;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            // The cast holds because performFiltering stores a List of StudentListBean.Result in
            // every branch.
            activity.setRvData((List<StudentListBean.Result>) filterResults.values);
        }

}
