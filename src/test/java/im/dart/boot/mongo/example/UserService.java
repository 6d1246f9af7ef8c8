/*
 * Binds the generic service base to User, supplying the injected UserDao through the overridden
 * dao().
 */
package im.dart.boot.mongo.example;

import im.dart.boot.mongo.dao.AbsDao;
import im.dart.boot.mongo.service.AbsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserService extends AbsService<User> {

    @Autowired
    private UserDao userDao;

    @Override
    protected AbsDao<User> dao() {
        return userDao;
    }
}
