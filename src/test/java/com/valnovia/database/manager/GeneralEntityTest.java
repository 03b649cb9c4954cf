/*
 * Exercises GeneralEntity against a fresh in-memory HSQLDB database per test, filled with four
 * words ranked 1 to 4. Queries are described by Condition objects, each pairing one operation with
 * field and value pairs. build turns a Condition into a where clause with typed parameters.
 * GeneralEntity runs Conditions to find arrays, counts, pages and deletions.
 */
package com.valnovia.database.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.atlassian.activeobjects.external.ActiveObjects;

import java.util.Arrays;

import net.java.ao.Entity;

import org.junit.Before;
import org.junit.Test;

public class GeneralEntityTest {

	public interface Word extends Entity {
		String getName();

		void setName(String name);

		int getRank();

		void setRank(int rank);
	}

	/**
	 * Incremented on each fill so every test gets its own database name. An in-memory HSQLDB
	 * database of the same name is shared within the JVM and would keep earlier rows.
	 */
	private static int databases;
	private GeneralEntity<Word> words;

	@Before
	public void fillDatabase() {
		words = new GeneralEntity<Word>(Word.class, new ActiveObjects("jdbc:hsqldb:mem:words" + databases++));
		String[] names = { "alpha", "beta", "gamma", "delta" };
		// Ranks are index + 1: alpha 1, beta 2, gamma 3, delta 4.
		for (int i = 0; i < names.length; i++) {
			Word word = words.newEntity();
			word.setName(names[i]);
			word.setRank(i + 1);
			word.save();
		}
	}

	private static String[] names(Word[] found) {
		return Arrays.stream(found).map(Word::getName).toArray(String[]::new);
	}

	/**
	 * Builds a single-field condition; tests add further fields with addCondition.
	 */
	private Condition condition(int operation, String field, Object value) {
		Condition condition = new Condition(words, operation);
		condition.addCondition(field, value);
		return condition;
	}

	@Test
	public void createsFindsCountsAndDeletes() {
		assertEquals(4, words.getCount());
		assertEquals(2, words.findEntityByCondition("name", "beta").getRank());
		// rank is matched with the text "3", so a string value also works for the int column.
		assertEquals("gamma", words.findEntityByCondition("rank", "3").getName());
		assertEquals(1, words.getCount(condition(Condition.OP_CONTAIN, "name", "beta")));
		words.deleteFromDatabase("name", "beta");
		assertNull(words.findEntityByCondition("name", "beta"));
		assertEquals(3, words.getCount());
	}

	@Test
	public void selectsByEachOperationInOrder() {
		assertArrayEquals(new String[] { "beta" },
				names(words.getEntitiesArrayWithConditions(condition(Condition.OP_EQUAL, "name", "beta"), null)));
		// CONTAIN matches substrings: "ta" is in beta and delta, ordered by rank 4 then 2.
		assertArrayEquals(new String[] { "delta", "beta" }, names(
				words.getEntitiesArrayWithConditions(condition(Condition.OP_CONTAIN, "name", "ta"), "rank DESC")));
		// IN takes its list as one comma-separated string: "1, 3" selects ranks 1 and 3.
		assertArrayEquals(new String[] { "alpha", "gamma" },
				names(words.getEntitiesArrayWithConditions(condition(Condition.OP_IN, "rank", "1, 3"), "rank")));
		assertArrayEquals(new String[] { "alpha", "beta" },
				names(words.getEntitiesArrayWithConditions(condition(Condition.OP_LESS_THAN, "rank", 3), "rank")));
		assertArrayEquals(new String[] { "delta", "gamma" }, names(
				words.getEntitiesArrayWithConditions(condition(Condition.OP_GREATER_THAN, "rank", 2), "rank DESC")));
	}

	@Test
	public void noConditionOrANullValueAddsNoClause() {
		assertArrayEquals(new String[] { "alpha", "beta", "gamma", "delta" },
				names(words.getEntitiesArrayWithConditions(null, "rank")));
		Condition rankAndNoName = condition(Condition.OP_EQUAL, "rank", 2);
		// A field with a null value adds no clause, so only rank = 2 filters.
		rankAndNoName.addCondition("name", null);
		assertArrayEquals(new String[] { "beta" }, names(words.getEntitiesArrayWithConditions(rankAndNoName, null)));
		// A condition whose only value is null, or empty as in the next line, adds no clause, so
		// all four rows come back.
		assertEquals(4, words.getCount(condition(Condition.OP_EQUAL, "name", null)));
		assertEquals(4, words.getEntitiesArrayWithLimitAndOffset(condition(Condition.OP_EQUAL, "name", ""), 9, 0, null, null).length);
	}

	@Test
	public void joinsTheInListsOfSeveralFields() {
		Condition in = condition(Condition.OP_IN, "rank", "1, 2, 3");
		in.addCondition("name", "'beta', 'gamma', 'delta'");
		// Two IN lists are joined with AND: ranks 1 to 3 intersected with beta, gamma and delta
		// leave beta and gamma.
		assertArrayEquals(new String[] { "beta", "gamma" }, names(words.getEntitiesArrayWithConditions(in, "rank")));
	}

	@Test
	public void pagesWithLimitAndOffset() {
		Condition above = condition(Condition.OP_GREATER_THAN, "rank", 1);
		// Ranks above 1 are beta, gamma and delta; offset 1 skips beta and limit 1 keeps gamma.
		assertArrayEquals(new String[] { "gamma" },
				names(words.getEntitiesArrayWithLimitAndOffset(above, 1, 1, "rank", null)));
		assertArrayEquals(new String[] { "alpha", "beta" },
				names(words.getEntitiesArrayWithLimitAndOffset(null, 2, 0, "rank", null)));
	}

	@Test
	public void buildsTheWhereClauseAndItsTypedParameters() {
		Condition equal = condition(Condition.OP_EQUAL, "rank", "2");
		equal.addCondition("name", "beta");
		equal.build();
		// Clause order follows the conditions map's key order, which the test reads instead of
		// assuming. Each clause ends in a space before " AND ", giving two spaces, and "2" becomes
		// the Integer 2.
		assertEquals(equal.getConditionsMap().keySet().iterator().next().equals("rank")
				? "rank = ?  AND name = ? " : "name = ?  AND rank = ? ", equal.getClauseString());
		assertEquals(equal.getClauseString().startsWith("rank") ? Arrays.asList(2, "beta")
				: Arrays.asList("beta", 2), equal.getWhereList());

		// IN values are split on commas and typed: 1 becomes an Integer, and 'it''s' loses its
		// outer quotes and its doubled quote becomes one.
		Condition in = condition(Condition.OP_IN, "name", "1, 'it''s'");
		in.build();
		assertEquals("name IN (?, ?) ", in.getClauseString());
		assertEquals(Arrays.asList(1, "it's"), in.getWhereList());

		Condition contain = condition(Condition.OP_CONTAIN, "name", "et");
		contain.build();
		// CONTAIN wraps the value in % signs for a LIKE match.
		assertEquals(Arrays.asList("%et%"), contain.getWhereList());
	}
}
