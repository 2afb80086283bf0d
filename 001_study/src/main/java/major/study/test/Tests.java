/*
 * Runs Mapper.mapIt in TCAP2MAJOR mode on a Java file name, with prediction and message CSVs and
 * the IDE default project, then checks the inner map stored under key 1.
 */
package major.study.test;

import com.intellij.openapi.project.ProjectManager;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import major.study.Mapper;

import org.junit.Assert;
import org.junit.Test;

public class Tests {

    Mapper mapper = new Mapper();

    @Test
    public void testMapIt() throws IOException {
        // The CSV paths resolve against the working directory, so the test must run from the
        // module root.
        Map<Integer, Map<Integer, Integer>> map = Mapper.mapIt("HelpFormatter.java", Mapper.Modes.TCAP2MAJOR, new File("src/main/resources/predictions.csv").getAbsolutePath(),
                new File("src/main/resources/dmsgs.csv").getAbsolutePath(), true, ProjectManager.getInstance().getDefaultProject());
        // If key 1 is absent, get(1) returns null and this line throws NullPointerException.
        Assert.assertEquals(map.get(1).size(), 578);
        Assert.assertEquals(map.get(1).get(1), Integer.valueOf(421));
    }

}
