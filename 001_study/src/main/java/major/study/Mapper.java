/*
 * Builds the two-way numbering between user-facing mutant numbers, counted from 1, and Major
 * mutant ids. mapIt can first run the initial tests to find mutants to drop, then gets the total
 * mutant count and numbers the remaining mutants either in Major id order or by descending
 * predicted probability from a tCAP predictions CSV. The TCAP path calls createDMSGMappings before
 * sortedPredictionEntry, because the latter reads the static tCAPToMajor map that the former
 * fills. The returned map holds custom-to-Major under key 1 and Major-to-custom under key 2.
 */
package major.study;

import com.intellij.openapi.project.Project;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedSet;
import java.util.TreeSet;

import major.study.services.ShellUtilsService;

import org.jetbrains.annotations.NotNull;

public class Mapper {

  /**
   * Static and replaced on every TCAP2MAJOR mapping, so the latest call's data overwrites any
   * earlier mapping.
   */
  static Map<Integer, Double> tCAPToUtility;
  static Map<Integer,Integer> tCAPToMajor;
  static Map<Integer,Integer> majorToTCAP;

  public static final class PredictionsEntry implements Comparable<PredictionsEntry>{
    Integer mutantId;
    Double predictedProbKillsDom;

    public PredictionsEntry(Integer mutantId, Double predictedProbKillsDom) {
      this.mutantId = mutantId;
      this.predictedProbKillsDom = predictedProbKillsDom;
    }
    /**
     * Compares in reverse, so a higher probability sorts first (0.9 before 0.4). Equal
     * probabilities compare as 0 whatever the ids, and the stable Collections.sort then keeps
     * their HashMap iteration order.
     */
    @Override
    public int compareTo(@NotNull Mapper.PredictionsEntry o){
      return o.predictedProbKillsDom.compareTo(this.predictedProbKillsDom);
    }
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      PredictionsEntry that = (PredictionsEntry) o;
      return mutantId.equals(that.mutantId) && predictedProbKillsDom.equals(that.predictedProbKillsDom);
    }

    @Override
    public int hashCode() {
      return Objects.hash(mutantId, predictedProbKillsDom);
    }
  }

  public enum Modes {MAJOR2MAJOR, TCAP2MAJOR};

  /**
   * Skips the header and finds the first row whose last column's simple class name plus ".java"
   * equals className. Its one-based row number becomes the offset: a match on row 3 maps tCAP ids
   * 3..3+n-1 to Major ids 1..n. With no match the offset stays 0.
   */
  public static void createDMSGMappings(String dmsgPath,int numberOfMutants,String className) throws IOException {
    ShellUtilsService.majorLogger.info("Generating createDMSGMappings");
    int offset = 0;
    try(BufferedReader buffer = new BufferedReader(new FileReader(dmsgPath))){
      // read first line
      String line = buffer.readLine();
      ShellUtilsService.majorLogger.info("the header is {}", line);
      int lineNum = 0;
      while ((line = buffer.readLine()) != null){
        lineNum++;
        String[] columns = line.split(",");
        String qualifiedClassName = columns[columns.length-1];
        String[] classInLineSplit = qualifiedClassName.split("\\.");
        String classInLineName = classInLineSplit[classInLineSplit.length-1];
        if (className.equals(classInLineName + ".java")){
          offset = lineNum;
          break;
        }
      }
      tCAPToMajor = new HashMap<>();
      majorToTCAP = new HashMap<>();
      // tCAP id "i + offset" corresponds to MAJOR id "i + 1"
      for (int i = 0; i < numberOfMutants; i++){
        tCAPToMajor.put(i + offset,i + 1);
        majorToTCAP.put(i + 1, i + offset);
      }
    }catch (IOException ioe){
      throw new RuntimeException("Unexpected error while creating internal mapping of mutants.", ioe);
    }
  }


  /**
   * Every tCAP id from tCAPToMajor starts at 0.0, so mutants missing from the CSV still appear,
   * sorted last. Column 2 holds the tCAP id and column 3 the probability. Rows for unmapped ids
   * are ignored, and a later row for the same id overwrites an earlier one. The list has one entry
   * per tCAPToMajor key, which mapIt checks against the mutant count.
   */
  public static List<PredictionsEntry> sortedPredictionEntry(String tCAPPredictionsCsvPath){
    ShellUtilsService.majorLogger.info("Generating sortedPredictionEntry");
    ArrayList<PredictionsEntry> predictionsEntryArrayList = new ArrayList<>();
    tCAPToUtility = new HashMap<>();
    //first initialize the tCAPToUtility
    tCAPToMajor.forEach((key, value) -> tCAPToUtility.put(key, 0.0));
    String line;
    try(BufferedReader bufferedReader = new BufferedReader(new FileReader(tCAPPredictionsCsvPath))){
      line = bufferedReader.readLine();
      ShellUtilsService.majorLogger.info("the header is {}", line);
      while ((line = bufferedReader.readLine()) != null){
        String[] columns = line.split(",");
        int mutant = Integer.parseInt(columns[2]);
        if (tCAPToMajor.containsKey(mutant))
          tCAPToUtility.put(mutant, Double.valueOf(columns[3]));
      }
      tCAPToUtility.forEach((key, value) -> predictionsEntryArrayList.add(new PredictionsEntry(key,value)));

    }catch (IOException ioe){
      throw new RuntimeException("Unexpected error while reading the tCAP predictions.", ioe);
    }
    Collections.sort(predictionsEntryArrayList);
    return predictionsEntryArrayList;
  }

  public static Map<Integer, Map<Integer,Integer>> mapIt(String className,Modes mode, String tCAPPredictionsCsvPath, String dmsgPath, boolean initTestMode, Project project) throws IOException {
    ShellUtilsService.majorLogger.info("Generating mutant mappings");
    HashMap<Integer, Map<Integer, Integer>> mapOfMaps = new HashMap<>();
    HashMap<Integer, Integer> customToMajor = new HashMap<>();
    HashMap<Integer, Integer> majorToCustom = new HashMap<>();
    SortedSet<Integer> mutantsToFilterOut = new TreeSet<>();
    // Without initial test mode the filter set stays empty and every mutant gets a number.
    if (initTestMode) {
      var initialTestResults = ShellUtilsService.runTests(project, ShellUtilsService.MappingMode.INITIAL);
      mutantsToFilterOut = initialTestResults.mutantsFound;
    }


    int numberOfMutants;
    try {
      numberOfMutants = ShellUtilsService.getNumberOfUnfilteredMutants(project);
    } catch (IOException e) {
      throw new RuntimeException("Failed to get the number of unfiltered mutants.", e);
    }

    int userFacingMutantNo = 1;  // user-facing mutant numbers are one-based
    switch (mode){
      case MAJOR2MAJOR ->{
        // Example: with 5 mutants and {2, 4} filtered out, custom 1, 2 and 3 map to Major 1, 3 and
        // 5.
        for (int i = 1; i <= numberOfMutants; i++) {
          if (!mutantsToFilterOut.contains(i)) {
            customToMajor.put(userFacingMutantNo, i);
            majorToCustom.put(i, userFacingMutantNo);
            userFacingMutantNo++;
          }
        }
      }
      case TCAP2MAJOR ->{
        createDMSGMappings(dmsgPath,numberOfMutants,className);
        List<PredictionsEntry> sortedPredictionsEntryArrayList = sortedPredictionEntry(tCAPPredictionsCsvPath);

        //this should never happen
        if (sortedPredictionsEntryArrayList.size() != numberOfMutants)
          throw new IllegalStateException();

        // Walks the entries in descending probability, turns each tCAP id into its Major id and
        // numbers only the unfiltered ones, so custom 1 is the highest-ranked mutant that survives
        // filtering.
        for (int i = 0; i < numberOfMutants; i++){
          if(!mutantsToFilterOut.contains(tCAPToMajor.get(sortedPredictionsEntryArrayList.get(i).mutantId))){
            customToMajor.put(userFacingMutantNo,tCAPToMajor.get(sortedPredictionsEntryArrayList.get(i).mutantId));
            majorToCustom.put(tCAPToMajor.get(sortedPredictionsEntryArrayList.get(i).mutantId),userFacingMutantNo);
            userFacingMutantNo++;
          }
        }
      }
    }
    mapOfMaps.put(1,customToMajor);
    mapOfMaps.put(2,majorToCustom);
    return mapOfMaps;
  }
}
