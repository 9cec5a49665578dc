/*
 * Chapter catalog screen that shows the shared level list and turns a level tap into a question
 * fetch that opens QuestionCardActivity. A level whose rid is 0 first requests chapter permission,
 * writes the returned rid into the matching list entry and then fetches questions. A level that
 * already has an rid fetches directly if unfinished; if finished, a dialog offers review or redo.
 * Both requests retry on failure through counters held in the activity, and the chosen practise
 * mode number is passed on to the question screen.
 */
package cn.talraro.mokaokuaiji.chapter.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.component.DrawableTextView;
import cn.talraro.mokaokuaiji.base.net.BaseObserver;
import cn.talraro.mokaokuaiji.base.net.NetService;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.base.util.MapUtil;
import cn.talraro.mokaokuaiji.base.util.ToastUtil;
import cn.talraro.mokaokuaiji.base.view.BaseActivity;
import cn.talraro.mokaokuaiji.chapter.adapter.ChapterCatalogAdapter;
import cn.talraro.mokaokuaiji.chapter.adapter.OnChapterCatalogItemClickListener;
import cn.talraro.mokaokuaiji.chapter.bean.ChapterPermissionBean;
import cn.talraro.mokaokuaiji.chapter.bean.ChapterQuestionBean;
import cn.talraro.mokaokuaiji.chapter.bean.LevelBean;
import cn.talraro.mokaokuaiji.chapter.presenter.ChapterCatalogPresenter;
import cn.talraro.mokaokuaiji.chapter.presenter.IChapterCatalogPresenter;
import cn.talraro.mokaokuaiji.questioncard.view.QuestionCardActivity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public class ChapterCatalogActivity extends BaseActivity implements IChapterCatalogView, OnChapterCatalogItemClickListener {
	ChapterBackRecyclerView mRecyclerView;

	IChapterCatalogPresenter mPresenter;

	ChapterCatalogAdapter mChapterCatalogAdapter;

	List<LevelBean> mLevelList;

	/**
	 * X of the current press; reset to mScreenWidth on release, so only a fresh press within 50
	 * pixels of the left edge enables forwarding.
	 */
	float recyclerViewDownX;
	/**
	 * Only the most recent review/redo dialog is referenced, so dismissDialog reaches only that
	 * one.
	 */
	private AlertDialog mSelectDialog;
	// Retries of a failed request, three at most before the base failure handling.
	private int mCountGetChapterPermission = 0;
	/**
	 * One counter serves every question fetch, so fetches that overlap share a single retry
	 * budget.
	 */
	private int mCountGetChapterQuestions = 0;

	@Override
	protected void initView(View contentView, Intent intent) {
		mRecyclerView = $(R.id.rv_special_catalog);
	}

	@Override
	public String getToolbarTitle() {
		return getString(R.string.strSpecialPractice);
	}

	@Override
	protected void toDo(Intent intent) {
		super.toDo(intent);
		mPresenter = createPresenter();
		// Must be set before setChapterCatalogAdapter, which hands this same reference to the
		// adapter and to the title decoration.
		mLevelList = App.sLevelList;
		setChapterCatalogAdapter();
	}


	@Override
	public void setChapterCatalogAdapter() {
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mChapterCatalogAdapter = new ChapterCatalogAdapter(mLevelList, this);
		mRecyclerView.setAdapter(mChapterCatalogAdapter);
		// Each call adds another pair of decorations on top of any earlier ones.
		mRecyclerView.addItemDecoration(new ChapterRecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL, R.drawable.shape_recycler_divider));
		mRecyclerView.addItemDecoration(new ChapterTitleItemDecoration(this, mLevelList));
	}

	@Override
	protected int bindActivityLayout() {
		return R.layout.activity_chapter_catalog;
	}

	@Override
	public void onItemClick(Object holder) {

	}

	/**
	 * Mirrors the list view's forwarding. While right-swipe return is on and the press began under
	 * 50 pixels, every event of the gesture goes to mRecyclerView and its result is returned;
	 * otherwise the activity's own onTouchEvent decides.
	 */
	@Override
	public boolean onTouch(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			recyclerViewDownX = e.getX();
			if (isMoveRightReturn() && recyclerViewDownX < 50.0F) {
				return mRecyclerView.onTouchEvent(e);
			}
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			if (isMoveRightReturn() && recyclerViewDownX < 50.0F) {
				return mRecyclerView.onTouchEvent(e);
			}
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			if (isMoveRightReturn() && recyclerViewDownX < 50.0F) {
				recyclerViewDownX = mScreenWidth;
				return mRecyclerView.onTouchEvent(e);
			} else
				recyclerViewDownX = mScreenWidth;
		}
		return super.onTouchEvent(e);
	}

	@Override
	public void onClick(final LevelBean bean) {
		// Without a login, nothing is requested and only a toast is shown.
		if (!App.isLogin()) {
			ToastUtil.show(getString(R.string.strNeedLogin));
			return;
		}
		LogUtil.i("ChapterListPage rid=" + bean.getRid());
		// An rid of 0 means the level has none yet, so permission is requested first.
		if (bean.getRid() == 0) {
			//get chapter rid
			Map<String, Object> map = MapUtil.buildMap();
			map.put("classid", bean.getClassId());
			map.put("levelid", bean.getLevelId());
			map.put("level", bean.getLevel());
			LogUtil.i("getChapterPermission classId=" + bean.getClassId() + ";levelId=" + bean.getLevelId() + ";level=" + bean.getLevel());

			Observable observable = NetService.getApiService().getChapterPermission(map);
			NetService.subscribe(observable, new BaseObserver<ChapterPermissionBean>(this) {

				@Override
				public void onSuccess(ChapterPermissionBean data) {
					mCountGetChapterPermission = 0;
					for (LevelBean levelBean : mLevelList) {
						// The response's levelid is converted to a string to match LevelBean's id,
						// and only the first matching entry receives the rid.
						if (TextUtils.equals(levelBean.getLevelId(), String.valueOf(data.getLevelid()))) {
							levelBean.setRid(data.getRid());
							break;
						}
					}
					mChapterCatalogAdapter.notifyDataSetChanged();
					// Proceeds straight to fetching with mode 267826, the same mode that redo
					// uses.
					getChapterQuestions(String.valueOf(data.getRid()), String.valueOf(data.getLevelid()), 267826);
				}

				@Override
				public void onFail(String msg) {
					// Retries by re-running the whole click with the same bean. Failures at counts
					// 0, 1 and 2 retry, and the fourth failure falls through to the base handler
					// and resets the count.
					if (mCountGetChapterPermission <= 2) {
						mCountGetChapterPermission++;
						ChapterCatalogActivity.this.onClick(bean);
					} else {
						super.onFail(msg);
						mCountGetChapterPermission = 0;
					}
				}
			});
		} else {
			//rid已存在,直接进入做题页
			//如未完成
			if (bean.getIsFinish() == 0) {
				// An unfinished level is opened with mode 267158.
				getChapterQuestions(String.valueOf(bean.getRid()), bean.getLevelId(), 267158);
			} else {
				//已完成，弹出回顾或重做的框
				View view = getLayoutInflater().inflate(R.layout.component_question_review_redo, null, false);
				DrawableTextView questionReview = $(view, R.id.tv_component_question_review);
				DrawableTextView questionRedo = $(view, R.id.tv_component_question_redo);
				questionReview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getChapterQuestions(String.valueOf(bean.getRid()), bean.getLevelId(), 267316);
						dismissDialog();
					}
				});
				questionRedo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears the finished flag on the first list entry with the same level id,
						// so after the refresh the list no longer shows the level as done.
						for (LevelBean levelBean : mLevelList) {
							if (TextUtils.equals(levelBean.getLevelId(), String.valueOf(bean.getLevelId()))) {
								levelBean.setIsFinish(0);
								break;
							}
						}
						mChapterCatalogAdapter.notifyDataSetChanged();
						getChapterQuestions(String.valueOf(bean.getRid()), bean.getLevelId(), 267826);
						dismissDialog();
					}
				});
				// A new dialog is built on each tap of a finished level, replacing the reference
				// to any earlier one.
				mSelectDialog = new AlertDialog.Builder(this).create();
				mSelectDialog.setView(view);
				mSelectDialog.show();
			}
		}
	}

	private void dismissDialog() {
		if (mSelectDialog != null && mSelectDialog.isShowing()) mSelectDialog.dismiss();
	}

	/**
	 * Picks the answers endpoint for mode 267316 and the questions endpoint otherwise. A non-empty
	 * topic list opens QuestionCardActivity with rid, levelid, title, mode and an entrance tag as
	 * extras; a null response or an empty list only shows a toast.
	 */
	private void getChapterQuestions(final String rid, final String levelId, final int practiseMode) {
		LogUtil.i("getChapterQuestions rid=" + rid + ";levelId=" + levelId);
		Map<String, Object> getChapterQuestionMap = MapUtil.buildMap();
		getChapterQuestionMap.put("rid", rid);
		getChapterQuestionMap.put("levelid", levelId);
		Observable observable;
		// review mode loads the submitted answers instead of fresh questions
		if (practiseMode == 267316) {
			observable = NetService.getApiService().getChapterPaperAnswers(getChapterQuestionMap);
		} else {
			observable = NetService.getApiService().getChapterQuestions(getChapterQuestionMap);
		}
		NetService.subscribe(observable, new BaseObserver<ChapterQuestionBean>(this) {
			@Override
			public void onSuccess(ChapterQuestionBean data) {
				mCountGetChapterQuestions = 0;
				if (data == null || data.getTopicList() == null || data.getTopicList().size() <= 0) {
					ToastUtil.show(getString(R.string.strNoData));
					return;
				}else {
					// The questions are handed over through this static field rather than the
					// extras, and each successful fetch overwrites it.
					App.mQuestionsList = data.getTopicList();
					LogUtil.i("getChapterQuestions question size=" + data.getTopicList().size());
					Intent intent = new Intent(ChapterCatalogActivity.this, QuestionCardActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("rid", rid);
					bundle.putString("levelid", levelId);
					bundle.putString("OriginTitle", data.getTitle());
					bundle.putInt("QuestionPractiseMode", practiseMode);
					bundle.putString("QuestionEntranceTitle", "QuestionEntranceChapter");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}

			@Override
			public void onFail(String msg) {
				if (mCountGetChapterQuestions <= 2) {
					mCountGetChapterQuestions++;
					// Re-issues the same request with the same rid, level and mode.
					getChapterQuestions(rid, levelId, practiseMode);
				} else {
					super.onFail(msg);
					mCountGetChapterQuestions = 0;
				}
			}
		});
	}

	@Override
	public IChapterCatalogPresenter createPresenter() {
		return new ChapterCatalogPresenter(this);
	}
}
