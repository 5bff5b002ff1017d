/*
 * Keeps one easy and one hard daily task per player, each with float progress, and resets both
 * when the date from LocalDate.now() changes. refreshTasks decides whether a reset is due,
 * setNewTasks rolls new ids, and the process methods add a fixed step chosen by task id.
 */
package server.model.players;

import java.time.LocalDate;

import server.model.content.dailytasks.DailyTasksData;
import server.util.Misc;

public class PlayerDailyTasks {

	private Player p;
	private LocalDate lastTaskDate;
	public int easyTaskId;
	public int hardTaskId;
	public float easyTaskProgress;
	public float hardTaskProgress;
	public boolean easyTaskComplete = false;
	public boolean hardTaskComplete = false;

	public PlayerDailyTasks(Player p) {
		this.p = p;
	}

	/**
	 * Returns true when lastTaskDate was null or differs from today. The first call only stamps
	 * the date and does not call setNewTasks, so the task ids stay as they were.
	 */
	public boolean refreshTasks() {
		if (lastTaskDate == null) {
			lastTaskDate = LocalDate.now();
			return true;
		}
		LocalDate today = LocalDate.now();
		if (!lastTaskDate.equals(today)) {
			p.getPP().sendMessage("Your daily tasks have been reset.");
			lastTaskDate = today;
			setNewTasks();
			return true;
		}
		return false;
	}

	public void setNewTasks() {
		easyTaskId = Misc.random(DailyTasksData.EASY_TASK_DESCRIPTION.length);
		hardTaskId = Misc.random(DailyTasksData.HARD_TASK_DESCRIPTION.length);
		easyTaskProgress = 0;
		hardTaskProgress = 0;
	}

	public void processTasks() {
	}

	private void processEasyTasks() {
		switch (easyTaskId) {
		case 0:
			easyTaskProgress = easyTaskProgress + 10;
			break;
		case 1:
			// Fifteen of these steps add up to about 100.
			easyTaskProgress = easyTaskProgress + 6.666666666F;
			break;
		case 2:
			easyTaskProgress = easyTaskProgress + 5;
			break;
		case 3:
			easyTaskProgress = easyTaskProgress + 5;
			break;
		case 4:
			easyTaskProgress = 100;
			break;
		case 5:
			easyTaskProgress = easyTaskProgress + 20;
			break;
		default:
			break;
		}
	}

	public void processHardTasks() {
		switch (hardTaskId) {
		case 0:
			hardTaskProgress = hardTaskProgress + 5;
			break;
		case 1:
			hardTaskProgress = 100;
			break;
		case 2:
			// About 150 of these steps reach 100.
			hardTaskProgress = hardTaskProgress + .666666666666666666666666666666666666667F;
			break;
		case 3:
			hardTaskProgress = 100;
			break;
		case 4:
			hardTaskProgress = hardTaskProgress + 20;
			break;
		default:
			break;
		}
	}
}
