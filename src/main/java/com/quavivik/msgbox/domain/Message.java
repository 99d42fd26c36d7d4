/*
 * Models one inbox message that can be passed between Android components as a Parcelable and also
 * written by Java serialization. Identity rests on id, userId, typeId and msgId, which drive both
 * equals and hashCode, while compareTo orders by creation time, newest first. setContent can
 * derive a short plain-text description, and setExpiredTime ignores a zero time.
 */
package com.quavivik.msgbox.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.sql.Timestamp;

public class Message implements Parcelable, Serializable, Comparable<Message>
{

	public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>()
	{
		@Override
		public Message createFromParcel(Parcel source)
		{
			return new Message(source);
		}

		@Override
		public Message[] newArray(int size)
		{
			return new Message[size];
		}
	};
	/**
	 * 唯一编号
	 */
	private int id;
	/**
	 * 消息归类编号，用于在前端区分消息是属于哪些公告消息
	 */
	private int typeId;
	/**
	 * 用户ID
	 */
	private long userId;
	/**
	 * 消息编号
	 */
	private int msgId;
	/**
	 * 消息标题
	 */
	private String title;
	/**
	 * 消息描述
	 */
	private String description;
	/**
	 * 消息绑定的操作scheme
	 */
	private String scheme;
	/**
	 * 消息图片地址
	 */
	private String imageUrl;
	/**
	 * 消息内容
	 */
	private String content;
	/**
	 * 消息创建时间
	 */
	private Timestamp createTime;
	/**
	 * 消息过期时间
	 */
	private Timestamp expiredTime;
	/**
	 * 是否已读
	 */
	private boolean isRead;
	/**
	 * 是否删除
	 */
	private boolean isDelete;

	/**
	 * Epoch zero; setExpiredTime compares against it and treats a zero time as no expiry.
	 */
	private Timestamp emptyTime = new Timestamp(0);

	/**
	 * Creation time comes from the clock here; the ids stay 0 until set.
	 */
	public Message(long userId, String title)
	{
		this.title = title;
		this.userId = userId;
		this.createTime = new Timestamp(System.currentTimeMillis());
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Reordering either side alone
	 * misaligns every later field.
	 */
	public Message(Parcel source)
	{
		this.id = source.readInt();
		this.typeId = source.readInt();
		this.userId = source.readLong();
		this.msgId = source.readInt();

		this.title = source.readString();
		this.description = source.readString();
		this.scheme = source.readString();
		this.imageUrl = source.readString();
		this.content = source.readString();

		this.createTime = (Timestamp) source.readSerializable();
		this.expiredTime = (Timestamp) source.readSerializable();
		this.isRead = (source.readByte() != 0);
		this.isDelete = (source.readByte() != 0);
	}

	public int compareTo(Message arg0)
	{
		// Compares the other message's time to this one, which reverses natural order. If this was
		// created at 2000 ms and the other at 1000 ms, the result is negative, so this sorts
		// first. Both createTime values must be non-null.
		return arg0.createTime.compareTo(this.createTime);
	}

	public int describeContents()
	{
		return 0;
	}

	@Override
	public boolean equals(Object o)
	{
		if ((o instanceof Message))
		{
			// Title, content and flags are ignored, so two messages with the same four ids are
			// equal; a non-Message falls back to identity.
			return (id == ((Message) o).id) && (userId == ((Message) o).userId) && (typeId == ((Message) o).typeId)
					&& (msgId == ((Message) o).msgId);
		}
		return super.equals(o);
	}

	@Override
	public int hashCode()
	{
		int result = id;
		// Folds the long into an int by xor of its high and low halves, and uses the same four
		// fields as equals.
		result = 31 * result + (int) (userId ^ (userId >>> 32));
		result = 31 * result + typeId;
		result = 31 * result + msgId;
		return result;
	}

	public String getContent()
	{
		return content;
	}

	public Timestamp getCreateTime()
	{
		return createTime;
	}

	public String getDescription()
	{
		// A null or empty description falls back to the title.
		if (TextUtils.isEmpty(description))
		{
			return title;
		}
		return description;
	}

	public Timestamp getExpiredTime()
	{
		return expiredTime;
	}

	public int getId()
	{
		return id;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public int getMsgId()
	{
		return msgId;
	}

	public String getScheme()
	{
		return scheme;
	}

	public String getTitle()
	{
		return title;
	}

	public int getTypeId()
	{
		return typeId;
	}

	public long getUserId()
	{
		return userId;
	}

	public boolean isDelete()
	{
		return isDelete;
	}

	public boolean isRead()
	{
		return isRead;
	}

	public void setContent(String content)
	{
		this.content = content;
		// Fills description only while it is empty: each tag from < to the nearest > is stripped
		// and the text is cut to 50 characters, so <p>Hi</p> gives Hi. A later setDescription
		// overrides this.
		if ((TextUtils.isEmpty(description)) && (!TextUtils.isEmpty(content)))
		{
			String str = content.replaceAll("\\<.*?>", "");
			if ((str != null) && (str.length() > 50))
			{
				str = str.substring(0, 50);
			}
			description = str;
		}
	}

	public void setCreateTime(Timestamp createTime)
	{
		this.createTime = createTime;
	}

	public void setDelete(boolean isDelete)
	{
		this.isDelete = isDelete;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setExpiredTime(Timestamp expiredTime)
	{
		// Timestamp.equals returns false for null, so null is stored, while a zero time leaves the
		// previous value in place.
		if (!emptyTime.equals(expiredTime))
		{
			this.expiredTime = expiredTime;
		}
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public void setMsgId(int msgId)
	{
		this.msgId = msgId;
	}

	public void setRead(boolean isRead)
	{
		this.isRead = isRead;
	}

	public void setScheme(String scheme)
	{
		this.scheme = scheme;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setTypeId(int typeId)
	{
		this.typeId = typeId;
	}

	public void setUserId(long userId)
	{
		this.userId = userId;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(id);
		dest.writeInt(typeId);
		dest.writeLong(userId);
		dest.writeInt(msgId);

		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(scheme);
		dest.writeString(imageUrl);
		dest.writeString(content);

		dest.writeSerializable(createTime);
		dest.writeSerializable(expiredTime);
		// Booleans go out as single bytes, 1 or 0, and the Parcel constructor reads any nonzero
		// byte as true.
		dest.writeByte((byte) (this.isRead ? 1 : 0));
		dest.writeByte((byte) (this.isDelete ? 1 : 0));
	}
}
