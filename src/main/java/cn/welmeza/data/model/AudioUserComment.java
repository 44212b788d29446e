/*
 * Holds one user's comment on a book: comment, user and book IDs, the time as an unparsed string,
 * and the text, each reached through a plain getter and setter.
 */
package cn.welmeza.data.model;

import java.io.Serializable;

/**
 * 用户对书籍进行评论
 *
 */
public class AudioUserComment implements Serializable {

	private static final long serialVersionUID = -4773599107701335511L;
	/**
     * 评论ID
     */
    private int commentId;
    /**
     * 用户ID
     */
    private int userId;
    /**
     * 书籍ID
     */
    private int bookId;
    /**
     * 具体评论的时间
     */
    private String addTime;
    public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	/**
     * 评论内容
     */
    private String Content;

    public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public String getContent() {
		return Content;
	}

	/**
	 * JsonUtil.setMethod fills this from a JSON key spelled Content with a capital C, the field
	 * name as written, and finds this setter because capitalising Content leaves it unchanged.
	 */
	public void setContent(String content) {
		Content = content;
	}

	

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
