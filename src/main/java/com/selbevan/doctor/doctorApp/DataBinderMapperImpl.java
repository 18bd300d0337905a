/*
 * Data-binding mapper for this module. Its layout tables are empty, so both getDataBinder
 * overloads end by returning null after a tag check, and getLayoutId returns 0 for every tag.
 * convertBrIdToString turns BR numbers back into the names held in InnerBrLookup.
 * collectDependencies hands the binding runtime two further mappers to consult alongside this one.
 */
package com.selbevan.doctor.doctorApp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Empty, so get() returns the SparseIntArray default of 0 for any layoutId and the tag checks
   * below never throw.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returns early on a null or empty array so that views[0] below is never read out of range.
    if (views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // sKeys holds no entries, so a non-null tag also resolves to 0, the same value as the null
    // case.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 14 match the BR constants; any other id gives null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.prineVio.ichframework.DataBinderMapperImpl());
    return result;
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }

  private static class InnerBrLookup {
    /**
     * Initial capacity 15 fits exactly the entries 0 to 14 put in the static block below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(15);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
      sKeys.put(2, "goalData");
      sKeys.put(3, "heading");
      sKeys.put(4, "itemClickListener");
      sKeys.put(5, "msgChatTemplateViewModel");
      sKeys.put(6, "msgTemplateAdapter");
      sKeys.put(7, "msgTemplateObj");
      sKeys.put(8, "pocTaskData");
      sKeys.put(9, "problem");
      sKeys.put(10, "problemData");
      sKeys.put(11, "selected");
      sKeys.put(12, "showAdd");
      sKeys.put(13, "taskData");
      sKeys.put(14, "titleWithCount");
    }
  }
}
