/*
 * Binds a book's chapters to rows showing the name, a duration, the size in megabytes, a checkbox,
 * and one of two layouts chosen by edit mode. Selection is held twice, in checkedPositions and in
 * the per-index checkedMap. getView rewrites the map from the set, and toggleChecked updates both,
 * reports codes 0 to 3 to selectionListener and refreshes. Each bind gives both layouts a
 * DownloadManageListener with the row position and chapter list.
 */
package com.VELDALIA.listen.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.callback.BookShelfModeListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChapterListAdapter extends BaseAdapter implements
      BookShelfModeListener
{
  public ChapterListAdapter(Activity activity, List<AudioChapter> chapterList,
      AudioBook book)
  {
    super();
    this.activity = activity;

    chapters = chapterList;

    this.book = book;
    
    // With an empty list checkedMap stays null, so toggleItem must not be called on such an
    // adapter.
    if (chapterList.size()>0 && !chapterList.isEmpty())
    {
      checkedMap = new HashMap<Integer, Boolean>(chapterList.size());
    }

    inflater = LayoutInflater.from(activity);
    sizeFormat = new DecimalFormat("0.0");
  }
  
  private void setViewVisible(View view, Boolean flag)
  {
    if (flag)
      view.setVisibility(View.VISIBLE);
    else
      view.setVisibility(View.GONE);
  }
  
  /**
   * Reads the holder field set by the current getView, so it must run after that row is bound.
   */
  private void updateEditButtons()
  {
    if (editMode)
    {
      setViewVisible(holder.controlLayout, true);
      setViewVisible(holder.deleteLayout, false);
    }
    else
    {
      setViewVisible(holder.controlLayout, false);
      setViewVisible(holder.deleteLayout, true);
    }
  }
  
  /**
   * Needs selectionListener set and the index present in checkedMap, which getView fills for bound
   * rows. With 3 rows all checked, unchecking one reports 3 and then 1. Checking the third of 3
   * reports 1 and then 2. Unchecking the only checked row reports 0.
   */
  private void toggleChecked(int index)
  {
    if (checkedMap.get(index))
    {
      if (checkedPositions.size() == getCount())
      {
        selectionListener.onModeChanged(3);
      }

      checkedPositions.remove(index);
      checkedMap.put(index, false);
    }
    else
    {
      checkedPositions.add(index);
      checkedMap.put(index, true);
    }

    if (checkedPositions.size() > 0 && !checkedPositions.isEmpty())
    {
      selectionListener.onModeChanged(1);
    }
    else
    {
      selectionListener.onModeChanged(0);
    }

    if (checkedPositions.size() == getCount())
    {
      selectionListener.onModeChanged(2);
    }

    notifyDataSetChanged();
  }
  
  /**
   * Returns the live set, so changes by the caller show at the next bind.
   */
  public Set<Integer> getCheckedPositions()
  {
    return checkedPositions;
  }
  
  /**
   * Left empty because this adapter only sends mode codes to selectionListener.
   */
  @Override
  public void onModeChanged(int type)
  {
  }
  
  public void setSelectionListener(BookShelfModeListener listener)
  {
    selectionListener = listener;
  }
  
  /**
   * Takes effect at the next getView, since this setter does not refresh the list.
   */
  public void setEditMode(Boolean editMode)
  {
    this.editMode = editMode;
  }
  
  /**
   * Replaces the set by reference, and checkedMap catches up as rows are rebound.
   */
  public void setCheckedPositions(Set<Integer> items)
  {
    checkedPositions = items;
  }

  public void toggleItem(int position)
  {
    this.toggleChecked(position);
  }
  
  Handler handler = new Handler();

  @Override
  public int getCount()
  {
    if (chapters.size()>0 && chapters!=null)
    {
      return chapters.size();
    }
    else
    {
      return 0;
    }
  }

  @Override
  public Object getItem(int position)
  {
    return chapters.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    AudioChapter chapter = chapters.get(position);

    if (convertView == null)
    {
      holder = new ManageViewHolder(this);
      convertView = inflater.inflate(R.layout.item_manage_list, null);
      holder.nameView = (TextView) convertView
            .findViewById(R.id.manage_name_text);
      holder.stateView = (TextView) convertView
            .findViewById(R.id.manage_status_text);
      holder.percentView = (TextView) convertView
            .findViewById(R.id.manage_progress_text);
      holder.sizeView = (TextView) convertView
            .findViewById(R.id.item_over_text);
      holder.iconView = (ImageView) convertView.findViewById(R.id.manage_icon);
      holder.checkBox = (CheckBox) convertView
            .findViewById(R.id.item_check_box);
      holder.controlLayout = (LinearLayout) convertView.findViewById(R.id.item_control_layout);
      holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.item_delete_layout);
      convertView.setBackgroundResource(R.drawable.list_item_bg);
      convertView.setTag(holder);
    }
    else
    {
      holder = (ManageViewHolder) convertView.getTag();
    }

    holder.nameView.setText(chapter.getChaptername());

    // audiolength seconds become m:s or h:m:s with no zero padding, and a zero second part is left
    // blank. For example, 125 gives "2:5", 120 gives "2:", and 3725 gives "1:2:5:".
    long temp = chapter.getAudiolength();
    int hour = (int) (temp / 3600);
    int minute = (int) ((temp % 3600) / 60);
    int second = (int) (temp % 60);
    String duration = "";
    if (hour == 0)
    {
      duration = minute + ":" + (second == 0 ? "" : second);
    }
    else
    {
      duration = hour + ":" + minute + ":"
            + (second == 0 ? "" : second + ":");
    }
    holder.stateView.setText("" + duration + "");

    // Bytes become megabytes to one decimal, so 1572864 gives "1.5".
    float sizeF = (float) chapter.getFilesize() * 1.0f / 1024f / 1024f;
    holder.percentView.setText("" + sizeFormat.format(sizeF) + "");

   
      // sizeView shows only for charge type 0.
      if (chapter.getChargtype() != 0)
      {
        holder.sizeView.setVisibility(View.GONE);
      }
      else
      {
        holder.sizeView.setVisibility(View.VISIBLE);
      }

    // checkedMap is rewritten from checkedPositions here, so the set decides each checkbox.
    if (checkedPositions.contains(position))
    {
      holder.checkBox.setChecked(true);
      checkedMap.put(position, true);
    }
    else
    {
      holder.checkBox.setChecked(false);
      checkedMap.put(position, false);
    }
    
    updateEditButtons();
    // New listeners on each bind keep a recycled row tied to its current position.
    holder.controlLayout.setOnClickListener(new DownloadManageListener(this, position, chapters));
    holder.deleteLayout.setOnClickListener(new DownloadManageListener(this, position, chapters));

    return convertView;
  }
  
  List<AudioChapter> chapters = new ArrayList<AudioChapter>();
  private LayoutInflater inflater;
  Activity activity;
  private DecimalFormat sizeFormat;
  private ManageViewHolder holder;
  /**
   * Holds indices into chapters, not chapter ids.
   */
  Set<Integer> checkedPositions = new HashSet<Integer>();
  Map<Integer, Boolean> checkedMap;
  BookShelfModeListener selectionListener;// 接口回调
  private Boolean editMode = false;
  AudioBook book;
}
