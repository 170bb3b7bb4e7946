/*
 * Binds one assistant reply row. It shows up to four suggested questions from the bean's list, a
 * fixed fifth entry, and a horizontal list of cards. The bean's showPosition is a page number with
 * four questions per page. Keeping it on the bean means a rebind shows the same page, and the
 * refresh text and icon both advance it and redraw the slots. Tapping any entry sends the local
 * broadcast ai_assistant_action with type "1" and a question. The last row in the list gets extra
 * bottom padding when the user's city code is 370100.
 */
package com.caldanor.icity.feedback.aiassistant.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.aiassistant.CardAdapter;
import com.caldanor.icity.feedback.aiassistant.Visitable;
import com.caldanor.icity.feedback.aiassistant.bean.JiNanAIAssistantResponseBean;

import java.util.List;

public class JiNanAIAssistantResponseViewHolder extends BaseViewHolder {
    /**
     * Context of the item view, used to build the card list's horizontal layout manager on each
     * bind.
     */
    private Context mContext;
    /**
     * These four slots show one page of questions; the fifth view always sends a fixed question
     * instead of its own text.
     */
    private TextView mGuessTvOne;
    private TextView mGuessTvTwo;
    private TextView mGuessTvThree;
    private TextView mGuessTvFour;
    private TextView mGuessTvFive;
    /**
     * The refresh text and icon have identical page-advancing listeners, so a change to one must
     * be copied to the other.
     */
    private TextView mRefreshTv;
    private ImageView mRefreshIv;
    private RecyclerView mCards;

    /**
     * Looks up all child views once, so each bind only sets text, listeners and the card adapter.
     */
    public JiNanAIAssistantResponseViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mGuessTvOne = (TextView) itemView.findViewById(R.id.guess_item_one);
        mGuessTvTwo = (TextView) itemView.findViewById(R.id.guess_item_two);
        mGuessTvThree = (TextView) itemView.findViewById(R.id.guess_item_three);
        mGuessTvFour = (TextView) itemView.findViewById(R.id.guess_item_four);
        mGuessTvFive = (TextView) itemView.findViewById(R.id.guess_item_five);
        mCards = (RecyclerView) itemView.findViewById(R.id.rv_cards);
        mRefreshTv = itemView.findViewById(R.id.refresh_tv);
        mRefreshIv = itemView.findViewById(R.id.refresh_iv);
    }

    /**
     * A null or empty question list skips both the slot text and the listeners, so the slots keep
     * whatever a previous bind left on them. The cards and padding are still set up either way.
     */
    @Override
    public void onBindViewHolder(List<Visitable> data, int position) {
        // The item at this position must be a JiNanAIAssistantResponseBean or the cast throws.
        final JiNanAIAssistantResponseBean bean = (JiNanAIAssistantResponseBean) data.get(position);
        final List<String> questions = bean.getQuestions();
        if (questions != null && !questions.isEmpty()) {
            // Multiplying the page number by four gives the index of the page's first question.
            // With 10 questions on page 1 the start is 4 and the last slot is 7, which is below
            // 10, so questions 4 to 7 are shown.
            int showPosition = bean.getShowPosition() * 4;
            int size = questions.size();
            int index = showPosition + 3;
            // A full page is shown only when its fourth question exists; otherwise this is the
            // partial last page.
            if (index < size) {
                mGuessTvOne.setText(questions.get(showPosition));
                mGuessTvTwo.setText(questions.get(showPosition + 1));
                mGuessTvThree.setText(questions.get(showPosition + 2));
                mGuessTvFour.setText(questions.get(index));
            } else {
                // On a partial last page the remainder decides the layout: the leftover tail
                // questions come first, and the remaining slots wrap to the start of the list.
                // With 10 questions the remainder is 2, so the slots show 8, 9, 0 and 1.
                int remainder = size % 4;
                // With fewer than four questions no slot text is set here. Remainder 0 is reached
                // only when the stored page lies past the end, and then the first four questions
                // are shown.
                if (size >= 4) {
                    if (remainder == 0) {
                        mGuessTvOne.setText(questions.get(0));
                        mGuessTvTwo.setText(questions.get(1));
                        mGuessTvThree.setText(questions.get(2));
                        mGuessTvFour.setText(questions.get(3));
                    } else if (remainder == 1) {
                        mGuessTvOne.setText(questions.get(size - 1));
                        mGuessTvTwo.setText(questions.get(0));
                        mGuessTvThree.setText(questions.get(1));
                        mGuessTvFour.setText(questions.get(2));
                    } else if (remainder == 2) {
                        mGuessTvOne.setText(questions.get(size - 2));
                        mGuessTvTwo.setText(questions.get(size - 1));
                        mGuessTvThree.setText(questions.get(0));
                        mGuessTvFour.setText(questions.get(1));
                    } else if (remainder == 3) {
                        mGuessTvOne.setText(questions.get(size - 3));
                        mGuessTvTwo.setText(questions.get(size - 2));
                        mGuessTvThree.setText(questions.get(size - 1));
                        mGuessTvFour.setText(questions.get(0));
                    }
                }
            }
            // Each listener reads its slot's text at tap time, so after a refresh it sends the
            // newly shown question.
            mGuessTvOne.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // LocalBroadcastManager delivers this only to receivers registered in the same
                    // app process.
                    Intent intent = new Intent("ai_assistant_action");
                    intent.putExtra("type", "1");
                    intent.putExtra("question", mGuessTvOne.getText());
                    LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
                }
            });
            mGuessTvTwo.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent("ai_assistant_action");
                    intent.putExtra("type", "1");
                    intent.putExtra("question", mGuessTvTwo.getText());
                    LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
                }
            });
            mGuessTvThree.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent("ai_assistant_action");
                    intent.putExtra("type", "1");
                    intent.putExtra("question", mGuessTvThree.getText());
                    LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
                }
            });
            mGuessTvFour.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent("ai_assistant_action");
                    intent.putExtra("type", "1");
                    intent.putExtra("question", mGuessTvFour.getText());
                    LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
                }
            });
            // Sends the same fixed question string on every tap, whatever this view displays.
            mGuessTvFive.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent("ai_assistant_action");
                    intent.putExtra("type", "1");
                    intent.putExtra("question", "我想吐槽");
                    LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
                }
            });

            // Moves to the next page of four and redraws the slots in place, with no rebind.
            mRefreshTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int showPosition = bean.getShowPosition();
                    int size = questions.size();
                    int remainder = size % 4;
                    // total is the page count, size divided by four rounded up: 10 questions give
                    // (10 - 2) / 4 + 1 = 3 pages, while 8 give 2.
                    int total;
                    if (remainder == 0) {
                        total = (size - remainder) / 4;
                    } else {
                        total = (size - remainder) / 4 + 1;
                    }
                    // The last page wraps back to 0. With fewer than four questions total is 1, so
                    // the page stays 0 and nothing below changes the text.
                    if (showPosition == total - 1) {
                        bean.setShowPosition(0);
                    } else {
                        bean.setShowPosition(showPosition + 1);
                    }
                    int showPosition1 = bean.getShowPosition() * 4;
                    int index = showPosition1 + 3;
                    // On page 2 of 10 questions the start is 8 and the last index is 11, which is
                    // not below 10, so the remainder-2 branch shows 8, 9, 0 and 1.
                    if (index < size) {
                        mGuessTvOne.setText(questions.get(showPosition1));
                        mGuessTvTwo.setText(questions.get(showPosition1 + 1));
                        mGuessTvThree.setText(questions.get(showPosition1 + 2));
                        mGuessTvFour.setText(questions.get(index));
                    } else if (size >= 4) {
                        if (remainder == 0) {
                            // This is reached only when the stored page lay past the end with a
                            // size divisible by four. The page is reset to 0 to match the first
                            // four questions shown.
                            bean.setShowPosition(0);
                            mGuessTvOne.setText(questions.get(0));
                            mGuessTvTwo.setText(questions.get(1));
                            mGuessTvThree.setText(questions.get(2));
                            mGuessTvFour.setText(questions.get(3));
                        } else if (remainder == 1) {
                            mGuessTvOne.setText(questions.get(size - 1));
                            mGuessTvTwo.setText(questions.get(0));
                            mGuessTvThree.setText(questions.get(1));
                            mGuessTvFour.setText(questions.get(2));
                        } else if (remainder == 2) {
                            mGuessTvOne.setText(questions.get(size - 2));
                            mGuessTvTwo.setText(questions.get(size - 1));
                            mGuessTvThree.setText(questions.get(0));
                            mGuessTvFour.setText(questions.get(1));
                        } else if (remainder == 3) {
                            mGuessTvOne.setText(questions.get(size - 3));
                            mGuessTvTwo.setText(questions.get(size - 2));
                            mGuessTvThree.setText(questions.get(size - 1));
                            mGuessTvFour.setText(questions.get(0));
                        }
                    }
                }
            });
            // Same steps as the refresh text listener, so tapping the icon or the text has the
            // same effect.
            mRefreshIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int showPosition = bean.getShowPosition();
                    int size = questions.size();
                    int remainder = size % 4;
                    int total;
                    if (remainder == 0) {
                        total = (size - remainder) / 4;
                    } else {
                        total = (size - remainder) / 4 + 1;
                    }
                    if (showPosition == total - 1) {
                        bean.setShowPosition(0);
                    } else {
                        bean.setShowPosition(showPosition + 1);
                    }
                    int showPosition1 = bean.getShowPosition() * 4;
                    int index = showPosition1 + 3;
                    if (index < size) {
                        mGuessTvOne.setText(questions.get(showPosition1));
                        mGuessTvTwo.setText(questions.get(showPosition1 + 1));
                        mGuessTvThree.setText(questions.get(showPosition1 + 2));
                        mGuessTvFour.setText(questions.get(index));
                    } else if (size >= 4) {
                        if (remainder == 0) {
                            bean.setShowPosition(0);
                            mGuessTvOne.setText(questions.get(0));
                            mGuessTvTwo.setText(questions.get(1));
                            mGuessTvThree.setText(questions.get(2));
                            mGuessTvFour.setText(questions.get(3));
                        } else if (remainder == 1) {
                            mGuessTvOne.setText(questions.get(size - 1));
                            mGuessTvTwo.setText(questions.get(0));
                            mGuessTvThree.setText(questions.get(1));
                            mGuessTvFour.setText(questions.get(2));
                        } else if (remainder == 2) {
                            mGuessTvOne.setText(questions.get(size - 2));
                            mGuessTvTwo.setText(questions.get(size - 1));
                            mGuessTvThree.setText(questions.get(0));
                            mGuessTvFour.setText(questions.get(1));
                        } else if (remainder == 3) {
                            mGuessTvOne.setText(questions.get(size - 3));
                            mGuessTvTwo.setText(questions.get(size - 2));
                            mGuessTvThree.setText(questions.get(size - 1));
                            mGuessTvFour.setText(questions.get(0));
                        }
                    }
                }
            });
        }
        // A new layout manager and adapter are made on every bind, replacing any left from the
        // view's earlier use.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        List<JiNanAIAssistantResponseBean.CardBean> beanList = bean.getCards();
        mCards.setLayoutManager(layoutManager);
        CardAdapter cardAdapter = new CardAdapter();
        mCards.setAdapter(cardAdapter);
        cardAdapter.setCards(beanList);

        // 39 dp converted to pixels for the last row's bottom padding.
        int offset = (int) DeviceUtil.dp2px(mCards.getContext(), 39);
        // Cleared first because a recycled view may have been the last row before.
        itemView.setPadding(0, 0, 0, 0);
        if (position == data.size() - 1) {
            String cityCode = BaseApplication.getUserInfo().getCityCode();
            if (!TextUtils.isEmpty(cityCode) && cityCode.equals("370100")){
                itemView.setPadding(0, 0, 0, offset);
            }
        }
    }
}
