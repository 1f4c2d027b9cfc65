/*
 * Turns a list of chat messages into rows, using a left layout for others' messages and a right
 * layout for the user's own messages, as chosen by getItemViewType. Binding fills each row with
 * its text or image, time and optional quoted reply, then calls checkForSelectedItems to apply the
 * single-row highlight. A long press stores the row's position in newSelectedItem and rebinds
 * every row. During that rebind, checkForSelectedItems reconciles oldSelectedItem and
 * newSelectedItem and reports each change to ChatListener. The public getters read the message at
 * newSelectedItem, and tapping an image view opens ImageActivity with that image's value.
 */
package com.garvarex.saul.coinmarketcap.aptoide.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.chat.entity.MessageEntity;
import com.garvarex.saul.coinmarketcap.aptoide.chat.imageactivity.ImageActivity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.ColorUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.ImageUtils;

import java.util.ArrayList;

public class RecyclerViewChat extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the view types returned by getItemViewType; onCreateViewHolder and
     * onBindViewHolder treat any value other than LEFT as a right-hand row.
     */
    private final int LAYOUT_TYPE_LEFT = 1;
    private final int LAYOUT_TYPE_RIGHT = 2;

    /**
     * oldSelectedItem is the position whose highlight was last drawn, and newSelectedItem is the
     * position last long-pressed. The two sentinels are different negative values, so no row
     * matches either one and the two never compare equal while nothing is selected.
     */
    private int oldSelectedItem = -1;
    private int newSelectedItem = -2;
    /**
     * Set by a long press on the row that is already selected and highlighted, and consumed when
     * checkForSelectedItems next binds that row.
     */
    private boolean deselectPending = false;

    /**
     * The caller's list is stored, not copied, and positions index straight into it, so any change
     * to the list must be followed by a notify call.
     */
    private ArrayList<MessageEntity> messageArray;
    private ChatListener listener;

    public RecyclerViewChat(ArrayList<MessageEntity> messageArray, ChatListener listener) {
        this.messageArray = messageArray;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;

        // Each view type gets its own holder class, which is what makes the casts in
        // onBindViewHolder valid for the same type.
        if (viewType == LAYOUT_TYPE_LEFT) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_chat_msg_left, viewGroup, false);
            viewHolder = new ViewHolderChatLeft(view);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_chat_msg_right, viewGroup, false);
            viewHolder = new ViewHolderChatRight(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == LAYOUT_TYPE_LEFT) {
            ViewHolderChatLeft chatLeft = (ViewHolderChatLeft) viewHolder;
            chatLeft.tvUser.setText(messageArray.get(position).getUsername());

            // For image messages, msg is the value handed to the image loader. The text view
            // becomes INVISIBLE and keeps its space, while a text row hides the image with GONE.
            // Both branches set both views because holders are recycled, so a rebound row must not
            // keep an image from its previous message.
            if (messageArray.get(position).isImage()) {
                chatLeft.ivChat.setVisibility(View.VISIBLE);
                ImageUtils.useGlideCenter(chatLeft.ivChat, messageArray.get(position).getMsg());
                chatLeft.tvMsg.setVisibility(View.INVISIBLE);
            } else {
                chatLeft.tvMsg.setVisibility(View.VISIBLE);
                chatLeft.tvMsg.setText(messageArray.get(position).getMsg());
                chatLeft.ivChat.setVisibility(View.GONE);
            }

            chatLeft.tvMsgTime.setText(GeneralUtils.timeStampToDateInHours(messageArray.get(position).getTimestamp()));
            // Runs after setText so that web URLs in the current text become clickable links; on
            // image rows it acts on the hidden text view.
            Linkify.addLinks(chatLeft.tvMsg, Linkify.WEB_URLS);
            chatLeft.tvMsg.setLinksClickable(true);

            // The quoted reply appears only when both the reply username and the reply message are
            // non-null. Otherwise clReply is set to GONE, which also clears a reply block left
            // over from a recycled row.
            if (messageArray.get(position).getUsernameReply() != null && messageArray.get(position).getMsgReply() != null) {
                if (messageArray.get(position).isImageReply()) {
                    chatLeft.ivChatReply.setVisibility(View.VISIBLE);
                    ImageUtils.useGlideCenter(chatLeft.ivChatReply, messageArray.get(position).getMsgReply());
                    // An image reply shows the chat_photo string in place of the raw msgReply
                    // value, and the thumbnail appears beside it.
                    chatLeft.tvMsgReply.setText(R.string.chat_photo);
                } else {
                    chatLeft.ivChatReply.setVisibility(View.GONE);
                    chatLeft.tvMsgReply.setText(messageArray.get(position).getMsgReply());
                }
                chatLeft.tvUserReply.setText(messageArray.get(position).getUsernameReply());
                chatLeft.clReply.setVisibility(View.VISIBLE);
            } else {
                chatLeft.clReply.setVisibility(View.GONE);
            }

            // Passing tvUser lets the highlight recolour the sender name as well; right-hand rows
            // have no name view, so they pass null.
            checkForSelectedItems(position, chatLeft.cvMain, chatLeft.tvUser);
        } else {
            ViewHolderChatRight chatRight = (ViewHolderChatRight) viewHolder;
            if (messageArray.get(position).isImage()) {
                chatRight.ivChat.setVisibility(View.VISIBLE);
                ImageUtils.useGlideCenter(chatRight.ivChat, messageArray.get(position).getMsg());
                chatRight.tvMsg.setVisibility(View.INVISIBLE);

            } else {
                chatRight.tvMsg.setVisibility(View.VISIBLE);
                chatRight.tvMsg.setText(messageArray.get(position).getMsg());
                chatRight.ivChat.setVisibility(View.GONE);
            }

            chatRight.tvMsgTime.setText(GeneralUtils.timeStampToDateInHours(messageArray.get(position).getTimestamp()));
            Linkify.addLinks(chatRight.tvMsg, Linkify.WEB_URLS);
            chatRight.tvMsg.setLinksClickable(true);

            if (messageArray.get(position).getUsernameReply() != null && messageArray.get(position).getMsgReply() != null) {
                if (messageArray.get(position).isImageReply()) {
                    chatRight.ivChatReply.setVisibility(View.VISIBLE);
                    ImageUtils.useGlideCenter(chatRight.ivChatReply, messageArray.get(position).getMsgReply());
                    chatRight.tvMsgReply.setText(R.string.chat_photo);
                } else {
                    chatRight.ivChatReply.setVisibility(View.GONE);
                    chatRight.tvMsgReply.setText(messageArray.get(position).getMsgReply());
                }
                chatRight.tvUserReply.setText(messageArray.get(position).getUsernameReply());
                chatRight.clReply.setVisibility(View.VISIBLE);
            } else {
                chatRight.clReply.setVisibility(View.GONE);
            }

            checkForSelectedItems(position, chatRight.cvMain, null);
        }
    }

    /**
     * These getters read the message at newSelectedItem, so call them only while a row is
     * selected. At the sentinel -2, ArrayList.get throws IndexOutOfBoundsException.
     */
    public String getMessage(){
        return messageArray.get(newSelectedItem).getMsg();
    }

    public String getFbId(){
        return messageArray.get(newSelectedItem).getFbId();
    }

    /**
     * Returns the message's id field.
     */
    public String getFbToken(){
        return messageArray.get(newSelectedItem).getId();
    }

    public String getUsername(){
        return messageArray.get(newSelectedItem).getUsername();
    }

    /**
     * Reports whether the selected message's own body is an image.
     */
    public boolean isImageReply(){
        return messageArray.get(newSelectedItem).isImage();
    }

    /**
     * Restores both sentinels and rebinds every row so that no highlight survives, then reports
     * position 0 with false to the listener.
     */
    public void resetSeletedItem(){
        oldSelectedItem = -1;
        newSelectedItem = -2;
        notifyDataSetChanged();
        listener.onItemSelected(0,false);
    }

    /**
     * Called for each bound row. A long press on row 5 sets new to 5, and binding 5 highlights it
     * and copies new into old. A long press on 8 then sets new to 8: binding 5 clears old to -1
     * and binding 8 highlights it, in either order. Pressing 5 again while it is selected marks a
     * deselect, so its next bind removes the highlight and restores both sentinels.
     */
    private void checkForSelectedItems(int position, CardView cv, TextView tvUser) {
        // A row that is neither the last pressed nor the last highlighted gets the normal colours
        // and leaves the state unchanged.
        if (newSelectedItem != position && oldSelectedItem != position) {
            changeBackgroundColor(cv, tvUser, R.color.cardview_light_background, R.color.cardview_dark_background, R.color.colorAccentBlue, R.color.darkColorAccent);

        } else if (oldSelectedItem == newSelectedItem && deselectPending) {
            changeBackgroundColor(cv, tvUser, R.color.cardview_light_background, R.color.cardview_dark_background, R.color.colorAccentBlue, R.color.darkColorAccent);

            oldSelectedItem = -1;
            newSelectedItem = -2;
            deselectPending = false;

            listener.onItemSelected(position, false);

        } else if (newSelectedItem == position) {
            changeBackgroundColor(cv, tvUser, R.color.colorAccentBlue, R.color.darkColorAccent, R.color.white, R.color.white);

            // Copying new into old records that the highlight is drawn. A later press elsewhere
            // then knows which row to clear, and a second press on this row can be recognised as a
            // deselect.
            oldSelectedItem = newSelectedItem;

            // This runs on every bind of the selected row, not only when the selection changes.
            // Each notifyDataSetChanged, or the row scrolling back into view, calls
            // onItemSelected(position, true) again.
            listener.onItemSelected(position, true);

        } else if (oldSelectedItem == position) {
            changeBackgroundColor(cv, tvUser, R.color.cardview_light_background, R.color.cardview_dark_background, R.color.colorAccentBlue, R.color.darkColorAccent);

            // Only old is cleared here; new keeps pointing at the newly pressed row.
            oldSelectedItem = -1;
        }
    }

    // light colors when BaseApplication.currentPosition is 0, dark colors otherwise
    private void changeBackgroundColor(CardView cv, TextView tvUser, int light, int dark, int lightUser, int darkUser) {
        Context context = cv.getContext();

        if (BaseApplication.currentPosition == 0) {
            cv.setBackgroundColor(ColorUtils.transforToColor(context, light));

            // tvUser is null for right-hand rows, so only the card colour changes for them.
            if (tvUser != null) tvUser.setTextColor(ColorUtils.transforToColor(context, lightUser));
        } else {
            cv.setBackgroundColor(ColorUtils.transforToColor(context, dark));

            if (tvUser != null) tvUser.setTextColor(ColorUtils.transforToColor(context, darkUser));
        }
    }

    @Override
    public int getItemCount() {
        return messageArray.size();
    }

    @Override
    public int getItemViewType(int position) {
        int dif;
        // sentByMe is set by the caller through setSentByMe; when it is true, the message gets the
        // right-hand layout.
        if (messageArray.get(position).isSentByMe())
            dif = LAYOUT_TYPE_RIGHT;
        else
            dif = LAYOUT_TYPE_LEFT;
        return dif;
    }

    /**
     * Receives the position and the new selected state whenever checkForSelectedItems selects or
     * deselects a row; resetSeletedItem reports position 0 with false.
     */
    public interface ChatListener {
        void onItemSelected(int position, boolean isSelected);
    }

    //VIEW HOLDERS
    public class ViewHolderChatLeft extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        /**
         * These are looked up once per holder and reused each time the holder is rebound.
         */
        private TextView tvUser, tvMsg, tvMsgTime, tvUserReply , tvMsgReply;
        private CardView cvMain;
        private ConstraintLayout clReply;
        private ImageView ivChat, ivChatReply;

        public ViewHolderChatLeft(View itemView) {
            super(itemView);

            tvUser = itemView.findViewById(R.id.tvUser);
            tvMsg = itemView.findViewById(R.id.tvMsg);
            tvMsgTime = itemView.findViewById(R.id.tvMsgTime);
            cvMain = itemView.findViewById(R.id.cvMain);
            tvUserReply = itemView.findViewById(R.id.tvUserReply);
            tvMsgReply = itemView.findViewById(R.id.tvMsgReply);
            clReply = itemView.findViewById(R.id.clReply);
            ivChat = itemView.findViewById(R.id.ivChat);
            ivChatReply = itemView.findViewById(R.id.ivChatReply);

            // A long press anywhere on the row drives selection, while single taps register only
            // on the two image views to open the viewer.
            itemView.setOnLongClickListener(this);
            ivChat.setOnClickListener(this);
            ivChatReply.setOnClickListener(this);
        }

        @Override
        public boolean onLongClick(View view) {
            // Pending is true only when this row was both the last pressed and already highlighted
            // (old == new == this). Example: after 5 is selected and bound, old = new = 5, so
            // pressing 5 gives true; pressing 8 instead gives false and sets new to 8.
            deselectPending = newSelectedItem == oldSelectedItem && newSelectedItem == getAdapterPosition();
            newSelectedItem = getAdapterPosition();
            // Rebinds all rows because both the old and the new row may need recolouring, and the
            // selection state itself is updated during binding.
            notifyDataSetChanged();
            // Returning true consumes the long press.
            return true;
        }

        @Override
        public void onClick(View view) {
            // Taps that arrive while the holder has no adapter position are ignored rather than
            // indexing the list with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            Context context = view.getContext();

            Intent intent = new Intent(context, ImageActivity.class);

            // Tapping ivChat opens the message's own image, and the other registered view,
            // ivChatReply, opens the reply image; both go under the extra key "image".
            if (view.getId() == R.id.ivChat) {
                intent.putExtra("image", messageArray.get(getAdapterPosition()).getMsg());
            }else{
                intent.putExtra("image", messageArray.get(getAdapterPosition()).getMsgReply());
            }

            context.startActivity(intent);
        }
    }

    //SENDER
    public class ViewHolderChatRight extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        /**
         * Same as the left holder but without a sender-name view, which is why its highlight
         * passes null for tvUser.
         */
        private TextView tvMsg, tvMsgTime, tvUserReply, tvMsgReply;
        private CardView cvMain;
        private ConstraintLayout clReply;
        private ImageView ivChat, ivChatReply;

        public ViewHolderChatRight(View itemView) {
            super(itemView);

            tvMsg = itemView.findViewById(R.id.tvMsg);
            tvMsgTime = itemView.findViewById(R.id.tvMsgTime);
            cvMain = itemView.findViewById(R.id.cvMain);
            tvUserReply = itemView.findViewById(R.id.tvUserReply);
            tvMsgReply = itemView.findViewById(R.id.tvMsgReply);
            clReply = itemView.findViewById(R.id.clReply);
            ivChat = itemView.findViewById(R.id.ivChat);
            ivChatReply = itemView.findViewById(R.id.ivChatReply);

            itemView.setOnLongClickListener(this);
            ivChat.setOnClickListener(this);
            ivChatReply.setOnClickListener(this);
        }

        @Override
        public boolean onLongClick(View view) {
            // Same selection rule as the left holder, so a long press on a sent message and one on
            // a received message share one selection.
            deselectPending = newSelectedItem == oldSelectedItem && newSelectedItem == getAdapterPosition();
            newSelectedItem = getAdapterPosition();
            notifyDataSetChanged();
            return true;
        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            Context context = view.getContext();

            Intent intent = new Intent(context, ImageActivity.class);

            // Chooses the message image or the reply image in the same way as the left holder.
            if (view.getId() == R.id.ivChat) {
                intent.putExtra("image", messageArray.get(getAdapterPosition()).getMsg());
            }else{
                intent.putExtra("image", messageArray.get(getAdapterPosition()).getMsgReply());
            }

            context.startActivity(intent);
        }
    }
}
