/*
 * Builds confirmation dialogs from fixed layouts: a two-button choice and a one-button confirm,
 * both without a title, plus a titled confirm and a dialog with an editable text field. Every
 * variant follows the same order: create the dialog, show it, then set the window's content view
 * and look up views by id. The layouts must therefore keep the ids these methods search for.
 * Button clicks call the DialogListerer if one is given and then cancel the dialog, and the text
 * dialog passes the trimmed input to ok.
 */
package com.brasavia.closer.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.brasavia.closer.R;

public class DialogUtils {

	/**
	 * 固定的两选择项的没有标题的对话框，注意布局如果修改，布局内部id都要保持原样
	 * 
	 * @param dialogBean
	 * @param listerer
	 */
	public static void choiceNoTitle(final DialogBean dialogBean,
			final DialogListerer listerer) {
		// The context comes from the bean. The bean's content and button texts replace the
		// layout's defaults only when they are non-null.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				dialogBean.getContext());
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		// The window's content view is set only after show, so the custom layout replaces whatever
		// the AlertDialog installs when it is first shown.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_choice_notitle);
		// These lookups assume dialog_choice_notitle contains tv_content, tv_ok and tv_cancel.
		TextView tvContent = (TextView) window.findViewById(R.id.tv_content);
		TextView tvOk = (TextView) window.findViewById(R.id.tv_ok);
		TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);

		if (dialogBean.getContent() != null) {
			tvContent.setText(dialogBean.getContent());
		}
		if (dialogBean.getPositiveBtn() != null) {
			tvOk.setText(dialogBean.getPositiveBtn());
		}
		if (dialogBean.getNegtiveBtn() != null) {
			tvCancel.setText(dialogBean.getNegtiveBtn());
		}
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed; the button still closes the dialog.
				if (listerer != null) {
					listerer.ok();
				}
				dialog.cancel();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listerer != null) {
					// Cancel reports through the listener's cancel, not ok, so callers can tell
					// the two buttons apart.
					listerer.cancel();
				}
				dialog.cancel();
			}
		});

	}

	/**
	 * 固定的一项的没有标题的对话框，注意布局如果修改，布局内部id都要保持原样
	 * 
	 * @param dialogBean
	 * @param listerer
	 */
	public static void confirmNoTitle(final DialogBean dialogBean,
			final DialogListerer listerer) {
		// Single-button variant: only the content and positive texts are read, and a negative text
		// in the bean has no effect.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				dialogBean.getContext());
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_confirm_notitle);
		TextView tvContent = (TextView) window.findViewById(R.id.tv_content);
		TextView tvOk = (TextView) window.findViewById(R.id.tv_ok);

		if (dialogBean.getContent() != null) {
			tvContent.setText(dialogBean.getContent());
		}
		if (dialogBean.getPositiveBtn() != null) {
			tvOk.setText(dialogBean.getPositiveBtn());
		}
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listerer != null) {
					listerer.ok();
				}
				dialog.cancel();
			}
		});

	}

	/**
	 * 固定的两选择项的没有标题的对话框，注意布局如果修改，布局内部id都要保持原样
	 * 
	 * @param context
	 * @param content
	 * @param listerer
	 */
	public static void choiceNoTitle(Context context, String content,
			final DialogListerer listerer) {
		// Wraps the arguments in a bean with fixed cancel and confirm labels, then builds the same
		// dialog as the bean-based overload.
		DialogBean dialogBean = new DialogBean(context);
		dialogBean.setContent(content);
		dialogBean.setNegtiveBtn("取消");
		dialogBean.setPositiveBtn("确定");
		AlertDialog.Builder builder = new AlertDialog.Builder(
				dialogBean.getContext());
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_choice_notitle);
		TextView tvContent = (TextView) window.findViewById(R.id.tv_content);
		TextView tvOk = (TextView) window.findViewById(R.id.tv_ok);
		TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);

		if (dialogBean.getContent() != null) {
			tvContent.setText(dialogBean.getContent());
		}
		if (dialogBean.getPositiveBtn() != null) {
			tvOk.setText(dialogBean.getPositiveBtn());
		}
		if (dialogBean.getNegtiveBtn() != null) {
			tvCancel.setText(dialogBean.getNegtiveBtn());
		}
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listerer != null) {
					listerer.ok();
				}
				dialog.cancel();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listerer != null) {
					listerer.cancel();
				}
				dialog.cancel();
			}
		});

	}

	/**
	 * 固定的一项的没有标题的对话框，注意布局如果修改，布局内部id都要保持原样
	 * 
	 * @param context
	 * @param contentRes
	 * @param listerer
	 */
	public static void confirmNoTitle(Context context, int contentRes,
			final DialogListerer listerer) {
		DialogBean dialogBean = new DialogBean(context);
		// contentRes must be a string resource id. The negative label is set, but this layout has
		// no cancel button to show it.
		dialogBean.setContent(context.getResources().getString(contentRes));
		dialogBean.setNegtiveBtn("取消");
		dialogBean.setPositiveBtn("确定");
		AlertDialog.Builder builder = new AlertDialog.Builder(
				dialogBean.getContext());
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_confirm_notitle);
		TextView tvContent = (TextView) window.findViewById(R.id.tv_content);
		TextView tvOk = (TextView) window.findViewById(R.id.tv_ok);

		if (dialogBean.getContent() != null) {
			tvContent.setText(dialogBean.getContent());
		}
		if (dialogBean.getPositiveBtn() != null) {
			tvOk.setText(dialogBean.getPositiveBtn());
		}
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listerer != null) {
					listerer.ok();
				}
				dialog.cancel();
			}
		});

	}

	/**
	 * 固定有标题的对话框，注意布局如果修改，布局内部id都要保持原样
	 * 
	 * @param context
	 * @param titleRes
	 * @param contentRes
	 * @param listerer
	 */
	public static void confirm(Context context, int titleRes, int contentRes,
			final DialogListerer listerer) {
		// Titled variant that uses the dialog_confirm layout, which has a title view and one OK
		// button. Both ids come from string resources.
		DialogBean dialogBean = new DialogBean(context);
		dialogBean.setTitle(context.getResources().getString(titleRes));
		dialogBean.setContent(context.getResources().getString(contentRes));
		dialogBean.setNegtiveBtn("取消");
		dialogBean.setPositiveBtn("确定");
		AlertDialog.Builder builder = new AlertDialog.Builder(
				dialogBean.getContext());
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_confirm);
		TextView tvContent = (TextView) window.findViewById(R.id.tv_content);
		TextView tvTitle = (TextView) window.findViewById(R.id.tv_title);
		TextView tvOk = (TextView) window.findViewById(R.id.tv_ok);

		if (dialogBean.getContent() != null) {
			tvContent.setText(dialogBean.getContent());
		}
		// The title view keeps the layout's own text when the bean has no title.
		if (dialogBean.getTitle() != null) {
			tvTitle.setText(dialogBean.getTitle());
		}
		if (dialogBean.getPositiveBtn() != null) {
			tvOk.setText(dialogBean.getPositiveBtn());
		}
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listerer != null) {
					listerer.ok();
				}
				dialog.cancel();
			}
		});
	}

	/**
	 * 固定的一项的没有标题的对话框，注意布局如果修改，布局内部id都要保持原样
	 * 
	 * @param context
	 * @param content
	 * @param listerer
	 */
	public static void confirmNoTitle(Context context, String content,
			final DialogListerer listerer) {

		// Same as the resource-id version, but the content string is taken directly.
		DialogBean dialogBean = new DialogBean(context);

		dialogBean.setContent(content);

		dialogBean.setNegtiveBtn("取消");
		dialogBean.setPositiveBtn("确定");
		AlertDialog.Builder builder = new AlertDialog.Builder(
				dialogBean.getContext());
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_confirm_notitle);
		TextView tvContent = (TextView) window.findViewById(R.id.tv_content);
		TextView tvOk = (TextView) window.findViewById(R.id.tv_ok);

		if (dialogBean.getContent() != null) {
			tvContent.setText(dialogBean.getContent());
		}
		if (dialogBean.getPositiveBtn() != null) {
			tvOk.setText(dialogBean.getPositiveBtn());
		}
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listerer != null) {
					listerer.ok();
				}
				dialog.cancel();
			}
		});

	}

	/**
	 * 带输入框的对话框，确定时回调输入的文字
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @param listerer
	 */
	public static void confirmWithText(Context context, String title,
			String content, final DialogListerer listerer) {
		// A plain Dialog rather than an AlertDialog. Its window background is set to transparent
		// before show, so only the layout's own shape is drawn.
		final Dialog dialog = new Dialog(context);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_text_confirm);
		TextView tvTitle = (TextView) window.findViewById(R.id.tv_title);
		TextView tvOk = (TextView) window.findViewById(R.id.tv_ok);
		TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
		final EditText etText = (EditText) window.findViewById(R.id.et_text);

		// A null title hides the title view rather than leaving the layout's placeholder text.
		if (title != null) {
			tvTitle.setText(title);
		} else {
			tvTitle.setVisibility(View.GONE);
		}
		// content pre-fills the editable field instead of being shown as a message.
		if (content != null) {
			etText.setText(content);
		}

		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listerer != null) {
					// Input is trimmed before the callback, so "  abc " arrives as "abc" in the
					// single varargs value.
					String text = etText.getEditableText().toString().trim();
					listerer.ok(text);
				}
				dialog.cancel();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listerer != null) {
					listerer.cancel();
				}
				dialog.cancel();
			}
		});

	}

	/**
	 * ok takes varargs, so the text dialog can pass its input while the other dialogs call it with
	 * no arguments.
	 */
	public interface DialogListerer {
		public void ok(String... strs);

		public void cancel();
	}

}
