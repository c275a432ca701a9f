/*
 * Runnable that smoothly scrolls the fragment's list toward the user's own ranking row and prints
 * any exception it hits.
 */
package unnamed;

class ScrollToSelfTask implements Runnable{

	final RankingFragment3Callback callback;

	ScrollToSelfTask(RankingFragment3Callback callback){
		this.callback = callback;
	}

	@Override
	public void run(){

		try{
			// An absent user gives -1, so the index becomes 0.
			int index = callback.fragment.findSelfPosition(callback.fragment.topUsers,
					callback.fragment.nearUsers) + 1;
			callback.fragment.listView.smoothScrollToPosition(index);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
}
