package app.db.query;

public class WhereClause extends QueryBuilder<WhereClause> {
    public WhereClause() {
    }

    // Appends the other builder's selection in parentheses together with its arguments.
    public WhereClause append2(QueryBuilder other) {
        if (other != null) {
            // Parentheses keep the group's AND and OR binding separate from the outer clause.
            this.selection.append("(").append(other.getSelection()).append(")");
            // The arguments are appended in the same order as the text, keeping placeholders
            // aligned.
            this.arguments.addAll(other.getArgList());
        }
        return this;
    }
}
