/*
 * Lays out text tags in wrapping rows, each row spread to the full width, and limits how many rows
 * are shown. setTags inflates one TagView per item. onMeasure groups children into rows, calls
 * layoutRow to write each row's gaps into the TagViews and adds up the height. onLayout then
 * places children left to right using those gaps and wraps when a child no longer fits. Children
 * past the row limit are measured to zero size.
 */
package com.cyvolio.cloud.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.common.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class TagGroup extends ViewGroup {

    /**
     * 设置列每项之间的距离
     */
    private final int itemSpacing = DensityUtil.dp2px(BrothersApplication.getInstance(), 15.0F);
    /**
     * Scratch list of the row being built; it is cleared at the start of each measure pass and
     * after each row is closed.
     */
    List<TagView> rowItems;
    private final LayoutInflater inflater;
    private final int minGap = 0;
    /**
     * Tallest child from the last measure pass; onLayout uses it as the height of every row.
     */
    private int rowMaxHeight;
    /**
     * Row limit from setTags; with 0 every child is measured to zero size.
     */
    private int maxRows;
    // 对外接口
    OnTagClickListener listener;

    public TagGroup(Context context) {
        this(context, null, 0);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.rowItems = new ArrayList<TagView>();
        this.inflater = LayoutInflater.from(context);
    }

    // 对外接口
    public interface OnTagClickListener {
        public void onTagClick(View childView, TagItem tagItem);
    }

    // 对外接口
    public interface TagItem {
        String getText();
    }

    // 对外接口
    public void setTags(List<TagItem> tags, OnTagClickListener lis, int tagsLineNum) {
        this.listener = lis;
        this.maxRows = tagsLineNum;

        this.removeAllViews();
        for (TagItem item : tags) {
            addTagView(item);
        }
    }

    // 添加项
    private void addTagView(TagItem ti) {
        // Inflated without a parent, so layout_ attributes of the root are not applied, and the
        // root must be a TagView for the cast. The item is kept as the view tag and handed back on
        // click.
        TagView v = (TagView) this.inflater.inflate(R.layout.tag_group_item, null);
        v.setText(ti.getText());
        v.setTag(ti);
        v.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read at click time, so clicks with a null listener do nothing.
                if (null == listener) {
                    return;
                }
                listener.onTagClick(v, (TagItem) v.getTag());
            }
        });
        this.addView(v);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 不接受 wrap_content 的宽度
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            throw new IllegalArgumentException("don't use wrap_content width, make it certain!");
        }

        // 必须 wrap_content 高度
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.AT_MOST) {
            throw new IllegalArgumentException("use wrap_content height!");
        }

        // 清除行记录
        rowItems.clear();
        // 最大宽度
        final int maxRowWidth = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft()
                - this.getPaddingRight();

        int rowWidth = 0;
        int rowheight = 0;
        int rowNum = 1;
        // 累加totalHeight
        int totalHeight = 0;

        // 为所有的子类测量
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {

            TagView child = (TagView) getChildAt(i);
            // 超出最大行数的项测量为0大小
            if (rowNum > this.maxRows) {
                child.measure(
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
            } else {
                child.measure(
                        MeasureSpec.makeMeasureSpec(maxRowWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }

            // rowheight is a running maximum over all children, never reset per row, so each wrap
            // adds the tallest height seen so far.
            int childWidth = child.getMeasuredWidth();
            int childheight = child.getMeasuredHeight();
            // 更新行高
            rowheight = Math.max(rowheight, childheight);

            // An exact fit closes the row with this child in it. rowWidth is not reset here, so
            // the next child overflows, calls layoutRow with an empty list and starts a new row.
            if (rowWidth + childWidth == maxRowWidth) {
                rowItems.add(child);
                layoutRow(maxRowWidth, rowItems);
                rowItems.clear();
            } else if (rowWidth + childWidth > maxRowWidth) {
                layoutRow(maxRowWidth, rowItems);
                rowItems.clear();
                rowItems.add(child);
            } else {
                rowItems.add(child);
            }
            if (i == (childCount - 1) && rowItems.size() > 0) {
                // 调整最后一行所有的列
                layoutRow(maxRowWidth, rowItems);
                rowItems.clear();
            }
            // 如果当前行的宽度已经大于最大宽度，则换行。
            if (rowWidth + childWidth > maxRowWidth) {

                // Same test as above with the same rowWidth, so the row count follows the same
                // wraps: with width 600, spacing 40 and tags 200, 180, 150, rowWidth goes 240 then
                // 460, and 460+150 = 610 puts the third tag on row 2.
                rowNum++;
                if (rowNum > this.maxRows) {
                    // A wrap past the limit zeroes this child and leaves totalHeight unchanged.
                    child.measure(
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));

                    childWidth = child.getMeasuredWidth();
                    rowWidth = 0;
                } else {
                    rowWidth = 0;
                    // 每次换行都会增加行高
                    totalHeight += rowheight;
                }
            }
            // Spacing follows every child, so a tag fits only if rowWidth before it plus its own
            // width stays within maxRowWidth.
            rowWidth += childWidth + itemSpacing;

        }
        rowMaxHeight = rowheight;

        // Total is one rowheight per counted wrap, plus one final row of the tallest child
        // overall, plus vertical padding.
        totalHeight += rowMaxHeight;
        totalHeight += this.getPaddingTop() + this.getPaddingBottom();
        /*
         * 设置的总高度，宽度=ViewGroup的宽度，高度=所有行的高度+padding
         */
        this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), totalHeight);
    }

    /**
     * 当换行的时候，给每个行里面的child设置额外的间隔
     * 
     * @param maxRowWidth
     *            最大宽度
     * @param rowItems
     *            当前行的所有列
     */
    private void layoutRow(int maxRowWidth, List<TagView> rowItems) {
        // Empty rows come after an exact fit and are skipped.
        if (ListUtil.isEmpty(rowItems)) {
            return;
        }
        // A lone tag gets the rest of the row as its gap, e.g. 150 in 600 gives 450, which sends
        // the next child to a new line in onLayout.
        if (rowItems.size() == 1) {
            TagView tagView = rowItems.get(0);
            tagView.extraGap = ((maxRowWidth - tagView.getMeasuredWidth()));
        } else if (rowItems.size() == 2) {
            TagView tagView = rowItems.get(0);
            tagView.extraGap = (itemSpacing);
            TagView lastView = rowItems.get(1);
            lastView.extraGap = maxRowWidth - tagView.getMeasuredWidth() - itemSpacing
                    - lastView.getMeasuredWidth();

        } else {
            int totalWidth = 0;
            for (TagView tagView : rowItems) {
                totalWidth += tagView.getMeasuredWidth();
            }
            int rightSum = (maxRowWidth - totalWidth);
            // Leftover width is spread evenly over the gaps between tags, and integer division
            // drops the remainder: three 150 px tags in 600 leave 150, so the first two each get
            // 75.
            int gap = rightSum / (rowItems.size() - 1);
            for (int i = 0; i < rowItems.size() - 1; i++) {
                TagView tagView = rowItems.get(i);
                tagView.extraGap = gap;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = this.getChildCount();
        final int parentWidth = r - l;
        int xPos = this.getPaddingLeft();
        int yPos = this.getPaddingTop();
        for (int i = 0; i < childCount; i++) {
            final TagView child = (TagView) this.getChildAt(i);
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            // Wraps when the right edge would pass the inner right edge. layoutRow's gaps carry
            // xPos to the row end, e.g. 200+40+180+180 = 600, so each measured row breaks here
            // too.
            if ((xPos + childWidth) > parentWidth - this.getPaddingRight()) {
                // 换行了，yPos要加上一行高度
                xPos = this.getPaddingLeft();
                // Rows are spaced evenly by rowMaxHeight, not by each row's own height.
                yPos += rowMaxHeight;
            }
            child.layout(xPos, yPos, xPos + childWidth, yPos + childHeight);
            xPos += childWidth + child.extraGap;
        }
    }

}
