/*
 * Binds AudioBook rows for a shelf screen. Each row shows the name, the author, a finished-chapter
 * count read from the database, a cover, and one of two action layouts chosen by mode. For charge
 * type 3 books it compares episode numbers with the hosting BookShelfFragmentActivity's list to
 * show a badge. Click listeners made during each bind share this adapter's books, handler,
 * loadingDialog and activity, which is the state the delete flow changes. Cover loading is tracked
 * by position so each position starts at most one BitmapLoadTask.
 */
package com.VELDALIA.listen.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welmeza.data.model.AudioBook;

import com.VELDALIA.listen.BookShelfFragmentActivity;
import com.VELDALIA.listen.R;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.BitmapLoadTask;
import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.view.LoadingDialog2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BookShelfAdapter extends BaseAdapter
{
  public BookShelfAdapter(Activity activity, List<AudioBook> bookList,
      Handler handler,int mode)
  {
    super();
    this.activity = activity;
    this.books = bookList;
    inflater = LayoutInflater.from(activity);

    this.handler = handler;
    this.mode = mode;
  }
  
  /**
   * Works on the holder field last set in getView, so it must run after that field is bound. Mode
   * 1 shows the download layout, and every other mode shows the delete layout.
   */
  private void updateActionButtons()
  {
    holder.downloadButton.setVisibility(View.GONE);
    holder.deleteButton.setVisibility(View.GONE);
    if (mode == modeView)
    {
      holder.downloadButton.setVisibility(View.VISIBLE);
    }
    else
    {
      holder.deleteButton.setVisibility(View.VISIBLE);
    }
  }
  
  /**
   * Returns whether the cover at this position was already requested; marks it
   * as requested otherwise.
   */
  public boolean checkAndMarkRequested(int position) {
    // Check and add happen under one lock on the set. Positions are never cleared here, so the
    // flag belongs to an index and not to a book.
    synchronized (requestedPositions) {
      boolean requested = false;
      if (requestedPositions.contains(position)) {
        requested = true;
      } else {
        requestedPositions.add(position);
      }
      return requested;
    }
  }

  @Override
  public int getCount()
  {
    return books.size();
  }

  @Override
  public Object getItem(int position)
  {
    return books.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    AudioBook book = books.get(position);
    if (shelfBooks == null)
    {
      // Fetched once from the hosting activity and cached, and the activity must be a
      // BookShelfFragmentActivity or the cast throws.
      shelfBooks = ((BookShelfFragmentActivity)activity).getBooks();
    }
    if (convertView == null)
    {
      // holder is an adapter field rather than a local so that updateActionButtons sees the row
      // currently being bound.
      holder = new BookShelfViewHolder(this);
      convertView = inflater.inflate(R.layout.item_book_shelf, null);
      holder.nameView = (TextView) convertView.findViewById(R.id.book_shelf_name);
      holder.authorView = (TextView) convertView.findViewById(R.id.book_shelf_author);
      holder.coverView = (ImageView) convertView.findViewById(R.id.book_shelf_icon);
      holder.badgeView = (ImageView) convertView.findViewById(R.id.book_shelf_badge);
      holder.titleView = (TextView) convertView.findViewById(R.id.gallery_item_title);
      holder.downloadButton = (LinearLayout) convertView.findViewById(R.id.book_shelf_download);
      holder.deleteButton = (LinearLayout) convertView.findViewById(R.id.gallery_delete_layout);
      holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.book_shelf_action_layout);
      holder.priceView = (TextView) convertView.findViewById(R.id.book_shelf_price);
      holder.actionLayout.setVisibility(View.VISIBLE);
      holder.priceView.setVisibility(View.GONE);
      convertView.setTag(holder);
    }
    else
    {
      holder = (BookShelfViewHolder) convertView.getTag();
    }
    
    updateActionButtons();
    
    // indexOf matches through AudioBook.equals. Example: a book with episodenum 10 whose shelf
    // copy has 12 shows the badge and is set to 12, so the next bind of the same book hides it.
    if (shelfBooks!=null && book.getChargtype()==3 && shelfBooks.size()>0)
    {
      int postion = shelfBooks.indexOf(book);
      if (postion!=-1)
      {
        AudioBook shelfBook = shelfBooks.get(postion);

        if (shelfBook.getEpisodenum()==book.getEpisodenum())
        {
          holder.badgeView.setVisibility(View.GONE);
        }
        else
        {
          holder.badgeView.setVisibility(View.VISIBLE);
          book.setEpisodenum(shelfBook.getEpisodenum());
        }
      }
    }
    else
    {
      holder.badgeView.setVisibility(View.GONE);
    }
    
    holder.nameView.setText(book.getBookname());
    holder.authorView.setText(book.getAuthor());
    // Runs a database count on each bind.
    holder.titleView.setText(DbFacade.countFinishedChaptersOfBook(activity,book.getBookid())+"");
    // Fresh listeners on each bind carry this bind's position and book, so a recycled row acts on
    // the book it now shows.
    holder.downloadButton.findViewById(R.id.bookDelete).setOnClickListener(new BookItemClickListener(this,position, books.get(position)));
    holder.deleteButton.findViewById(R.id.bookdownRightDelete).setOnClickListener(new BookItemClickListener(this,position, books.get(position)));
    
    if (mode == modeDelete)
    {
      holder.actionLayout.setVisibility(View.VISIBLE);
      holder.priceView.setVisibility(View.GONE);
    }
    else
    {
      holder.actionLayout.setVisibility(View.VISIBLE);
      holder.priceView.setVisibility(View.GONE);
    }
    
    String url = book.getPicurl();
    // A null bitmap means loadPicture returned nothing for this book id at 124 by 171.
    final Bitmap bm = AppSettings.loadPicture(activity,
        String.valueOf(book.getBookid()),
        124,
        171);

    // On the first bind of a position with no bitmap, a BitmapLoadTask starts with the view, url,
    // id and this adapter. Later binds of that position show the bitmap or the background_cover
    // placeholder and start no new task.
    final boolean requested = checkAndMarkRequested(position);
    
    if (requested)
    {
      if (bm == null)
      {
        holder.coverView.setImageResource(R.drawable.background_cover);
      }
      else
      {
        holder.coverView.setImageBitmap(bm);
      }
    }
    else
    {
      if (bm == null)
      {
        new BitmapLoadTask().execute(holder.coverView, url,
            book.getBookid(), this,
            2);
      }
      else
      {
        holder.coverView.setImageBitmap(bm);
      }
    }

    return convertView;
  }
  
  /**
   * The constructor replaces this with the caller's list, and click listeners remove entries from
   * it by index.
   */
  List<AudioBook> books = new ArrayList<AudioBook>();
  List<AudioBook> shelfBooks;

  private LayoutInflater inflater;
  Activity activity;

  private BookShelfViewHolder holder;

  Handler handler;
  
  /**
   * showLoadingThenRun replaces this before each delete.
   */
  LoadingDialog2 loadingDialog;//弹出进度条
  /**
   * getView compares this with 1 and 3. BookItemClickListener passes it on to the chapter dialog,
   * which acts on 2 and 3.
   */
  int mode;
  
  private final int modeSelect = 4;
  private final int modeView = 1;
  private final int modeDownload = 2;
  private final int modeDelete = 3;

  private Set<Integer> requestedPositions = new HashSet<Integer>();
}
