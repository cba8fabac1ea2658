/*
 * A list adapter that shows comments as CommentListItem rows, reusing recycled rows. setComments
 * only stores the list, so the caller must notify the adapter for the list to redraw.
 */
package com.hf.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hf.market.bean.Comment;
import com.hf.market.viewholder.CommentListItem;
import com.hf.market.viewholder.CommentListItem_;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class CommentAdapter extends BaseAdapter
{
	@RootContext
	Context				context;

	private List<Comment>	comments;

	public void setComments(List<Comment> comments)
	{
		this.comments = comments;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty.
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position)
	{
		return comments.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CommentListItem holder;
		if (convertView == null)
		{
			holder = CommentListItem_.build(context);
		}
		else
		{
			// This cast holds because every view this adapter returns is a CommentListItem.
			holder = (CommentListItem) convertView;
		}
		// The row gets its position as well as its comment.
		holder.bind(comments.get(position), position);
		return holder;
	}

}
