// Stand-in for ActiveAndroid's Select query builder: new Select().from(Type.class) starts a query on
// that model's table (see From).
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public Select() {
    }

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<T>(type);
    }
}
