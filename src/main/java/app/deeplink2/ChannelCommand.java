/*
 * Opens a channel named by the second path segment. execute2 shows loading and asks the injected
 * ListRequest to load channels, with this command as the callback. When channels arrive, only a
 * path of exactly two segments leads to a lookup: the channel whose id equals the parsed segment
 * goes to the presenter, and a missing channel or a non-numeric id is shown as a long toast.
 */
package app.deeplink2;

import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.content.ListRequest;
import app.model.FeedChannel;
import app.model.FeedList;
import app.bootstrap.Injector;
import app.error.ErrorBundle;
import app.navigation.IssueListener;

import java.util.List;

public class ChannelCommand extends BaseCommand implements ListRequest.Callback {
	IssueListener presenter;
	ListRequest flow;

	private final int firstValue = 1;
	private final int secondValue = 2;

	ChannelCommand(FragmentActivity activity, String path) {
		super(activity, path);
		Injector.injectChannelCommand(this);
	}

	@Override
	public void onChannelsLoaded(FeedList channels) {
		List<FeedChannel> list = channels.getFeeds();
		// True only for exactly two segments: "x/7" is handled, while "x/7/y" or a slash-less path
		// does nothing.
		if (!hasThirdSegment() && hasSecondSegment()) {
			handleChannels(list);
		}
	}

	@Override
	public void execute2() {
		presenter.showLoading(activity);
		boolean showLoading = true;
		flow.load(this, showLoading);
	}

	private boolean hasSecondSegment() {
		List<String> list = getPathSegments();
		// secondValue - 1 is 1, so this means at least two segments; the isEmpty test is already
		// covered by the size test.
		return !list.isEmpty() && list.size() > secondValue - 1;
	}

	private boolean hasThirdSegment() {
		List<String> list = getPathSegments();
		return !list.isEmpty() && list.size() > secondValue;
	}

	private void handleChannels(List<FeedChannel> list) {
		try {
			openChannel(findChannel(list));
		} catch (CommandException | NumberFormatException e) {
			showError(toErrorResult(e));
		}
	}

	private FeedChannel findChannel(List<FeedChannel> channels) throws CommandException {
		int channelId = getChannelId();
		for (FeedChannel channel : channels) {
			// When ids repeat, the first match in list order wins.
			if (channel.getChannelId() == channelId) {
				return channel;
			}
		}
		throw new CommandException("Channel not found");
	}

	@Override
	public void onFinished() {
	}

	@NonNull
	private ErrorBundle toErrorResult(final Exception e) {
		return new ErrorBundle() {
			@Override
			public String getMessage() {
				return e.getMessage();
			}
		};
	}

	/**
	 * Integer.valueOf throws NumberFormatException on a non-numeric segment, which the caller
	 * catches alongside CommandException.
	 */
	public int getChannelId() {
		return Integer.valueOf(getPathSegments().get(firstValue));
	}

	protected void openChannel(FeedChannel feedChannel) {
		// The id is parsed from the path again; it equals the found channel's id because
		// findChannel matched on it.
		presenter.showChannel(activity, getChannelId(), feedChannel.getTitle());
	}

	@Override
	public void showError(ErrorBundle result) {
		Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
	}
}
