package org.calrania.major.plugin;

import com.sun.source.util.JavacTask;
import com.sun.source.util.Plugin;
import com.sun.tools.javac.api.BasicJavacTask;

import org.calrania.major.logging.LogUtil;

/**
 * MajorPlugin - integrates java compilation pipeline with MutationProvider
 */
public class MajorPlugin implements Plugin {

	/**
	 * Get the name of the plugin
	 */
	@Override
	public String getName() {
		return "MajorPlugin";
	}

	/**
	 * Initialise plugin - registers a MajorPluginTaskListener with the task
	 */
	@Override
    public void init(JavacTask task, String... args){
		LogUtil.plugin();
		// The cast assumes the task is javac's own implementation, since the listener needs the
		// compiler Context; any other JavacTask fails here with a ClassCastException.
		task.addTaskListener(new MajorPluginTaskListener(((BasicJavacTask) task).getContext(), args));
    }
}
