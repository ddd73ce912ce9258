/*
 * Supplies rows for a list of GuessPerson to an AdapterView, inflating R.layout.item and reusing
 * rows through a ViewHolder kept in the view's tag. Every row shows the same bitmap, blurred at
 * the level stored in YLASharedPref, with a clarity label, the person's nickname and their sort
 * value over the total passed in as a string.
 */
package com.elvato.yuanlaiaiapp.view.widget.guessview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.YLASharedPref;
import com.elvato.yuanlaiaiapp.view.widget.blurredview.BlurredView;
import com.sybetia.core.entity.data.GuessPerson;

import java.util.List;

public class CardAdapter extends BaseAdapter {
   private Context mContext;
   private List<GuessPerson> mCardList;
   private String upic;
   Bitmap mBitmap;
   String cSize;
   int cpos;
   String TAG=getClass().getSimpleName();
   /**
    * The list is kept by reference, so getCount and getView see later changes to it after the
    * caller notifies the adapter.
    */
   public CardAdapter(Context context, List<GuessPerson> cardList, Bitmap bmap, String curSize,int curpos) {
      this.mContext = context;
      this.mCardList = cardList;
      this.mBitmap = bmap;
       this.cSize=curSize;
       this.cpos=curpos;
   }

   @Override
   public int getCount() {
      return mCardList.size();
   }

   @Override
   public GuessPerson getItem(int position) {
      return mCardList.get(position);
   }
   @Override
   public long getItemId(int position) {
      // The position doubles as the id, so ids are not stable if the list is reordered.
      return position;
   }
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder=null;
      // Child views are looked up only when a row is first inflated; recycled rows reuse the
      // cached holder.
      if(convertView==null){
         LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         convertView = mInflater.inflate(R.layout.item, parent, false);
         holder=new ViewHolder();
         holder.mCardImageView = (BlurredView) convertView.findViewById(R.id.helloText);
         holder.mCardName = (TextView) convertView.findViewById(R.id.card_name);
         holder.mCardImageNum = (TextView)convertView.findViewById(R.id.card_image_num);
         holder.mCardYear = (TextView)convertView.findViewById(R.id.card_year);
         holder.blur_num=(TextView) convertView.findViewById(R.id.blur_num);
         holder.blur_curpos=(TextView) convertView.findViewById(R.id.blur_curpos);
         holder.image_item=(ImageView)convertView.findViewById(R.id.image_item);
         holder.mCardImageView.setBlurredLevel(YLASharedPref.getInstance().getBlurNum());
         // Clarity is shown as 100 minus the blur level, so a level of 30 reads as 70%.
         holder.blur_num.setText("清晰度："+(100-YLASharedPref.getInstance().getBlurNum())+"%");
         convertView.setTag(holder);
      }else{
         holder= (ViewHolder) convertView.getTag();
         // Blur level and label are reapplied on reuse so a changed preference reaches recycled
         // rows too.
         holder.mCardImageView.setBlurredLevel(YLASharedPref.getInstance().getBlurNum());
         holder.blur_num.setText("清晰度："+(100-YLASharedPref.getInstance().getBlurNum())+"%");
      }
      cpos++;
      final GuessPerson guessPerson=mCardList.get(position);
      // The constructor's single bitmap is used for every position, not one per person.
      holder.mCardImageView.setBlurredImg(mBitmap);
      holder.mCardImageView.showBlurredView();
      holder.mCardName.setText(guessPerson.getNickName());
      // With sort 3 and cSize "10" this shows "3/10".
      holder.blur_curpos.setText(guessPerson.getSort()+"/"+cSize);
      return convertView;
   }
   class ViewHolder {
      TextView mCardTitle;
      BlurredView mCardImageView;
      ImageView image_item;
      TextView mCardName;
      TextView mCardImageNum;
      TextView mCardYear;
      TextView blur_num;
      TextView blur_curpos;
   }

    private void refresh() {
    }
}
