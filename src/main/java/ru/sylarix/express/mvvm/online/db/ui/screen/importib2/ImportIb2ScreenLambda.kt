package ru.sylarix.express.mvvm.online.db.ui.screen.importib2
