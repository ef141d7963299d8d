/*
 * Holds one search result's text as plain strings, set once in the constructor, and turns its
 * answer letter into a 0-based choice index.
 */
package io.obvovo.obvovo.adapters;

/**
 * One search result: the subject name, year, question, four choices and the answer letter.
 */
public class ExamItem {

    private String subject;
    private String year;
    private String question;
    private String choiceA;
    private String choiceB;
    private String choiceC;
    private String choiceD;
    private String answer;

    public ExamItem(String subject, String year, String question, String choiceA, String choiceB, String choiceC, String choiceD, String answer) {
        this.subject = subject;
        this.year = year;
        this.question = question;
        this.choiceA = choiceA;
        this.choiceB = choiceB;
        this.choiceC = choiceC;
        this.choiceD = choiceD;
        this.answer = answer;
    }

    public String getSubject() {
        return subject;
    }

    public String getYear() {
        return year;
    }

    public String getQuestion() {
        return question;
    }

    /**
     * Gives the question text, the same value as getQuestion.
     */
    public String getContent() {
        return question;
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

    /**
     * The answer letter A to D as 0 to 3; anything else gives -1.
     */
    public int getAnswerIndex() {
        // Checked first, since a switch on a null String throws a NullPointerException.
        if (answer == null)
            return -1;
        // Matching is case-sensitive: "C" gives 2, but "c" or " C" gives -1.
        switch (answer) {
            case "A":
                return 0;
            case "B":
                return 1;
            case "C":
                return 2;
            case "D":
                return 3;
            default:
                return -1;
        }
    }
}
