/*
 * An immutable holder for one question row: its text, number, four choices, unit, year and answer
 * letter, all set in the constructor and read through getters.
 */
package io.obvovo.obvovo.adapters;

/**
 * One question row as QuestionDatabase reads it. The text and answer are "null" and the numbers
 * -1 when the query found nothing.
 */
public class Question {

    private String questionText;
    private int questionNum;
    private String choiceA;
    private String choiceB;
    private String choiceC;
    private String choiceD;
    private int unit;
    private int year;
    private String answer;

    public Question(String questionText, int questionNum, String choiceA, String choiceB, String choiceC, String choiceD, int unit, int year, String answer) {
        this.questionText = questionText;
        this.questionNum = questionNum;
        this.choiceA = choiceA;
        this.choiceB = choiceB;
        this.choiceC = choiceC;
        this.choiceD = choiceD;
        this.unit = unit;
        this.year = year;
        this.answer = answer;
    }

    public String getQuestionText() {
        return questionText;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    /**
     * Gives the same value as getQuestionNum; both read questionNum.
     */
    public int getQuestionNumber() {
        return questionNum;
    }

    public String getChoiceA() {
        return choiceA;
    }

    public String getChoiceB() {
        return choiceB;
    }

    public String getChoiceC() {
        return choiceC;
    }

    public String getChoiceD() {
        return choiceD;
    }

    public int getUnit() {
        return unit;
    }

    public int getYear() {
        return year;
    }

    public String getAnswer() {
        return answer;
    }

    /**
     * All fields on one line, for the log.
     */
    public String getDetails() {
        // Null fields print as "null" through string concatenation, so this never throws on
        // missing text.
        return "Year: " + year + ", QuestionNum: " + questionNum + ", Unit: " + unit + ", Answer: " + answer
                + ", Question: " + questionText + ", A: " + choiceA + ", B: " + choiceB + ", C: " + choiceC + ", D: " + choiceD;
    }
}
