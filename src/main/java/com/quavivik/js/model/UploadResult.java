/*
 * Holds an upload response that Gson maps from its status, message and data keys, with one entry
 * for each uploaded file carrying its id, publish URL and file metadata. The status also serves as
 * the base request-data code: getCode and setCode route through getStatus and setStatus, so code
 * and status are one value.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.interfaces.http.hj.AbsRequestData;

import java.util.ArrayList;
import java.util.List;

public class UploadResult extends AbsRequestData
{
	/**
	 * 上传结果
	 */
	@SerializedName("status")
	private int mStatus;

	/**
	 * 返回信息
	 */
	@SerializedName("message")
	private String mMessage;

	/**
	 * 上传文件信息列表
	 */
	@SerializedName("data")
	private List<DataBean> mData = new ArrayList<DataBean>();

	@Override
	public int getCode()
	{
		return getStatus();
	}

	/**
	 * Returns the stored list itself. It starts empty and setData replaces it wholesale, so it is
	 * null after setData(null).
	 */
	public List<DataBean> getData()
	{
		return mData;
	}

	@Override
	public String getMessage()
	{
		return mMessage;
	}

	public int getStatus()
	{
		return mStatus;
	}

	/**
	 * Writes through to mStatus; there is no separate code field.
	 */
	@Override
	public void setCode(int code)
	{
		setStatus(code);
	}

	public void setData(List<DataBean> data)
	{
		mData = data;
	}

	@Override
	public void setMessage(String message)
	{
		mMessage = message;
	}

	/**
	 * @see #getStatus()
	 */
	public void setStatus(int status)
	{
		mStatus = status;
	}

	@Override
	public String toString()
	{
		return "UploadResult{" + "mStatus=" + mStatus + ", mMessage='" + mMessage + '\'' + ", mData=" + mData + '}';
	}

	/**
	 * One uploaded file. Only the publish URL has a getter; the file id and metadata are read from
	 * JSON and show up only in toString.
	 */
	public static class DataBean
	{

		/**
		 * metadata : {"duration":123,"isPrivate":false,"rawFileName":
		 * "example.jpg","size":102400,"hash":"md5","contentType":"image/jpeg",
		 * "uploadTime":"2014-01-01T00:00:00.000Z"}
		 */

		@SerializedName("fileId")
		private String mFileId;

		@SerializedName("publishUrl")
		private String mPublishUrl;

		@SerializedName("metadata")
		private MetadataBean mMetadata;

		public String getPublishUrl()
		{
			return mPublishUrl;
		}

		@Override
		public String toString()
		{
			return "DataBean{" + "mFileId='" + mFileId + '\'' + ", mPublishUrl='" + mPublishUrl + '\''
					+ ", mMetadata=" + mMetadata + '}';
		}

		/**
		 * File details nested under metadata. Size and duration are read as int, so a JSON number
		 * outside the int range fails to parse.
		 */
		public static class MetadataBean
		{
			/**
			 * duration : 123 isPrivate : false rawFileName : example.jpg size :
			 * 102400 hash : md5 contentType : image/jpeg uploadTime :
			 * 2014-01-01T00:00:00.000Z
			 */

			@SerializedName("duration")
			private int mDuration;

			@SerializedName("isPrivate")
			private boolean mIsPrivate;

			@SerializedName("rawFileName")
			private String mRawFileName;

			@SerializedName("size")
			private int mSize;

			@SerializedName("hash")
			private String mHash;

			@SerializedName("contentType")
			private String mContentType;

			@SerializedName("uploadTime")
			private String mUploadTime;

			@Override
			public String toString()
			{
				return "MetadataBean{" + "mDuration=" + mDuration + ", mIsPrivate=" + mIsPrivate + ", mRawFileName='"
						+ mRawFileName + '\'' + ", mSize=" + mSize + ", mHash='" + mHash + '\'' + ", mContentType='"
						+ mContentType + '\'' + ", mUploadTime='" + mUploadTime + '\'' + '}';
			}
		}
	}
}
