package com.lorlania.yigou.ui.widget.pullrefresh;

/**
 * Contract for loading views: state is read and set as State values, and pull progress arrives as
 * a scale through onPull.
 */
public interface ILoadingLayout
{

	public enum State
	{
		/**
		 * 初始，没有刷新
		 */
		NONE,

		/**
		 * 重置
		 */
		RESET,

		/**
		 * 下拉揭示的State
		 */
		PULL_TO_REFRESH,

		/**
		 * 释放开始刷新的State
		 */
		RELEASE_TO_REFRESH,

		/**
		 * 正在刷新的State.
		 */
		REFRESHING,

		/**
		 * 加载状态, 已被标记为删除
		 */
		@Deprecated
		LOADING,

		/**
		 * 没有更多数据状态
		 */
		NO_MORE_DATA
	}

	/**
	 * 获取当前状态信息
	 * 
	 * @return 当前状态
	 */
	public State getState();

	/**
	 * 设置下拉状态
	 * 
	 * @param state
	 *            需要设置的状态
	 */
	public void setState(State state);

	/**
	 * 下拉时调用
	 * 
	 * @param scale
	 *            下拉的比例
	 */
	public void onPull(float scale);

	/**
	 * 获取Loading View的内容大小
	 * 
	 * @return 返回Loading View的高度或宽度
	 */
	public int getContentSize();

}
